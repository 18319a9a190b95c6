/*
 * Turns the server's event JSON into an in-memory event and carries it between screens as a
 * Parcelable. parseCommunityEvetns walks the answer's "message" array and hands each object to
 * parseCommunityEvent, which copies each key into a field and turns the two date strings into Date
 * through date(). The Parcel constructor and writeToParcel move the same fields in the same order,
 * with -1 standing for a missing date. Only the comment count and the three flags can be changed
 * after parsing, by their setters.
 */
package com.prinevio.ichframework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community event as the events list and the event editor show it. Dates arrive in the server
 * format (DateUtils.SERVER_FORMAT); the like and attendee counts are kept as the server's text.
 */
public class CommunityEvent implements Parcelable {

    private String id;
    private String title;
    private String description;
    /**
     * Null when the key is missing or empty; otherwise whatever DateUtils.getDateFromServerFormat
     * returns for the text.
     */
    private Date startDate;
    private Date endDate;
    private String address1;
    private String address2;
    private String state;
    private String zip;
    private String userId;
    private String userName;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private String imageURL;
    /**
     * Null when the key is missing or JSON null, because parseCommunityEvent checks isNull before
     * reading it.
     */
    private String numLikes;
    private String numAttendees;
    private int numComments;
    private boolean iLiked;
    private boolean iFollow;
    private boolean iAttend;

    /**
     * Used by parseCommunityEvent, which then sets the fields directly.
     */
    public CommunityEvent() {
    }

    /**
     * The events of a list answer: its "message" array. Null when the answer has no such array.
     */
    public static ArrayList<CommunityEvent> parseCommunityEvetns(JSONObject json) {
        // A null json is treated like an answer with no array; null tells the caller the answer
        // had no "message" array, while an empty array gives an empty list.
        JSONArray array = json == null ? null : json.optJSONArray("message");
        if (array == null) {
            return null;
        }
        ArrayList<CommunityEvent> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optJSONObject gives null for entries that are not objects, so those are skipped and
            // the list can be shorter than the array.
            if (item != null) {
                events.add(parseCommunityEvent(item));
            }
        }
        return events;
    }

    public static CommunityEvent parseCommunityEvent(JSONObject json) {
        CommunityEvent e = new CommunityEvent();
        // The null fallback leaves id null when the key is missing; the text keys read with plain
        // optString below get "" instead.
        e.id = json.optString("id", null);
        e.title = json.optString("title");
        e.description = json.optString("description");
        // A missing date reaches date() as "", which it maps to null.
        e.startDate = date(json.optString("startDate"));
        e.endDate = date(json.optString("endDate"));
        e.address1 = json.optString("address1");
        e.address2 = json.optString("address2");
        e.state = json.optString("state");
        // isNull is true for a missing key or a JSON null, so zip, userName and the two counts
        // stay null in both cases instead of taking the "" a missing key would give.
        e.zip = json.isNull("zip") ? null : json.optString("zip");
        e.userId = json.optString("userId");
        e.userName = json.isNull("userName") ? null : json.optString("userName");
        e.contactName = json.optString("contactName");
        e.contactPhone = json.optString("contactPhone");
        e.contactEmail = json.optString("contactEmail");
        e.imageURL = json.optString("imageURL");
        e.numLikes = json.isNull("numLikes") ? null : json.optString("numLikes");
        e.numAttendees = json.isNull("numAttendees") ? null : json.optString("numAttendees");
        // optInt and optBoolean give 0 and false for missing keys.
        e.numComments = json.optInt("numComments");
        e.iLiked = json.optBoolean("iLiked");
        e.iFollow = json.optBoolean("iFollow");
        e.iAttend = json.optBoolean("iAttend");
        return e;
    }

    private static Date date(String serverDate) {
        // Catches the "" that optString yields for a missing key, so only non-empty text reaches
        // the parser.
        if (serverDate == null || serverDate.isEmpty()) {
            return null;
        }
        return DateUtils.getDateFromServerFormat(serverDate);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one must
     * be added at the same place in the other, or every later field is read from the wrong slot.
     */
    protected CommunityEvent(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        long start = in.readLong();
        // -1 stands for a null date, so a Date of exactly -1 ms, one millisecond before the epoch,
        // would come back as null.
        startDate = start == -1 ? null : new Date(start);
        long end = in.readLong();
        endDate = end == -1 ? null : new Date(end);
        address1 = in.readString();
        address2 = in.readString();
        state = in.readString();
        zip = in.readString();
        userId = in.readString();
        userName = in.readString();
        contactName = in.readString();
        contactPhone = in.readString();
        contactEmail = in.readString();
        imageURL = in.readString();
        numLikes = in.readString();
        numAttendees = in.readString();
        numComments = in.readInt();
        // Each flag travels as one byte, 1 for true and 0 for false.
        iLiked = in.readByte() != 0;
        iFollow = in.readByte() != 0;
        iAttend = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        // A null date is written as -1, the value the Parcel constructor turns back into null.
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(contactEmail);
        dest.writeString(imageURL);
        dest.writeString(numLikes);
        dest.writeString(numAttendees);
        dest.writeInt(numComments);
        dest.writeByte((byte) (iLiked ? 1 : 0));
        dest.writeByte((byte) (iFollow ? 1 : 0));
        dest.writeByte((byte) (iAttend ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this static field; the platform uses it to rebuild events, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<CommunityEvent> CREATOR = new Creator<CommunityEvent>() {
        @Override
        public CommunityEvent createFromParcel(Parcel in) {
            return new CommunityEvent(in);
        }

        @Override
        public CommunityEvent[] newArray(int size) {
            return new CommunityEvent[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The server's text as sent, possibly null, so a caller turning it into a number must handle
     * null and non-numeric text.
     */
    public String getNumLikes() {
        return numLikes;
    }

    public String getNumAttendees() {
        return numAttendees;
    }

    public int getNumComments() {
        return numComments;
    }

    /**
     * The comment count and the three flags have setters, so a screen can change them on the
     * object it holds without parsing the event again.
     */
    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public boolean getiLiked() {
        return iLiked;
    }

    public void setiLiked(boolean iLiked) {
        this.iLiked = iLiked;
    }

    public boolean getiFollow() {
        return iFollow;
    }

    public void setiFollow(boolean iFollow) {
        this.iFollow = iFollow;
    }

    public boolean getiAttend() {
        return iAttend;
    }

    public void setiAttend(boolean iAttend) {
        this.iAttend = iAttend;
    }
}
