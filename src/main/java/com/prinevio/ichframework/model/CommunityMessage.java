/*
 * Reads a post or comment from the server's JSON and keeps it as a mutable record that screens
 * pass around. parseCommunityMessage copies the lowercase keys first, then lets "date" and the
 * capitalised keys replace them when present, and parses the nested "communities" array through
 * Community.parseCommunity. Every field but communities has a setter, and clone() copies the
 * record shallowly, so a clone shares its communities list with the original.
 */
package com.prinevio.ichframework.model;

import com.prinevio.ichframework.community.model.Community;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community forum post or a comment on a post or event. Passed between screens as Serializable;
 * clone() gives a shallow copy for the list screens' toggles.
 */
public class CommunityMessage implements Serializable, Cloneable {

    /**
     * Fixed version id for Java serialization; changing it, or the fields in an incompatible way,
     * stops older serialized forms from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String userImageURL;
    private String userName;
    private String message;
    private int numLikes;
    private int numComments;
    private boolean iLiked;
    private boolean iFollow;
    private String modified;
    private String created;
    /**
     * Null when the JSON has no "communities" array; serializing a message that holds communities
     * needs Community to be Serializable too.
     */
    private ArrayList<Community> communities;

    /**
     * Reads a post or comment object. Keys are applied in order, so "date" overrides "created" and
     * the capitalised keys some answers use override their lowercase forms.
     */
    public static CommunityMessage parseCommunityMessage(JSONObject json) {
        CommunityMessage m = new CommunityMessage();
        // A null json gives an empty message with every field at its default, so callers never get
        // null back.
        if (json == null) {
            return m;
        }
        // The local optString returns the fallback when the key is missing or JSON null, so an
        // absent field stays null instead of "".
        m.id = optString(json, "id", null);
        m.userId = optString(json, "userId", null);
        m.userImageURL = optString(json, "userImageURL", null);
        m.userName = optString(json, "userName", null);
        m.message = optString(json, "message", null);
        // Missing counts fall back to 0 and missing flags to false.
        m.numLikes = json.optInt("numLikes");
        m.numComments = json.optInt("numComments");
        m.iLiked = json.optBoolean("iLiked");
        m.iFollow = json.optBoolean("iFollow");
        m.modified = optString(json, "modified", null);
        m.created = optString(json, "created", null);
        // Example: with "created":"a" and "date":"b" the result is "b"; with only "created" it
        // stays "a", because the fallback passes the earlier value through.
        m.created = optString(json, "date", m.created);

        // Each capitalised key takes the lowercase value as its fallback, so it wins only when
        // present and not null.
        m.id = optString(json, "Id", m.id);
        m.userId = optString(json, "UserId", m.userId);
        m.userImageURL = optString(json, "UserImageURL", m.userImageURL);
        m.userName = optString(json, "UserName", m.userName);
        m.message = optString(json, "Message", m.message);
        // Without the isNull check, optInt would reset a lowercase numLikes to 0 whenever NumLikes
        // is absent.
        if (!json.isNull("NumLikes")) {
            m.numLikes = json.optInt("NumLikes");
        }

        JSONArray array = json.optJSONArray("communities");
        // An empty array gives an empty list, not null; entries that are not objects are skipped,
        // so the list can be shorter than the array.
        if (array != null) {
            m.communities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.optJSONObject(i);
                if (c != null) {
                    m.communities.add(Community.parseCommunity(c));
                }
            }
        }
        return m;
    }

    /**
     * Treats a missing key and an explicit JSON null alike, returning the fallback for both; any
     * other value comes back as optString renders it, so a number becomes its text.
     */
    private static String optString(JSONObject json, String key, String fallback) {
        return json.isNull(key) ? fallback : json.optString(key);
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the strings cannot change, but the communities list is the same object
            // in both copies, so changing it through one changes the other.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; wrapping it keeps clone() free
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImageURL() {
        return userImageURL;
    }

    public void setUserImageURL(String userImageURL) {
        this.userImageURL = userImageURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(int numLikes) {
        this.numLikes = numLikes;
    }

    public int getNumComments() {
        return numComments;
    }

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

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public ArrayList<Community> getCommunities() {
        return communities;
    }
}
