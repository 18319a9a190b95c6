/*
 * Shows contacts as expandable groups, with a header row per group and a row per member with name,
 * profile image and check state, and filters them by name. Two lists are kept: the full source
 * list and the list currently on screen, and every count and lookup reads the on-screen one. The
 * filter builds its result from the full list on a worker thread, and publishResults then swaps
 * that result in as the on-screen list and redraws. Typing text narrows members inside each group,
 * and clearing the text restores the full list.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarContactResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.ContactMembersModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.MembersModel;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    private ArrayList<ContactMembersModel> contactMembersModels;
    /**
     * Starts as the same reference as contactMembersModels; only the filter later points
     * contactMembersModels at a different list, and this one always stays the full source for
     * filtering.
     */
    private ArrayList<ContactMembersModel> contactMembersModelsOriginal;
    CalendarContactResponse calendarContactResponseModel;

    public CustomExpandableListAdapter(Context context, ArrayList<ContactMembersModel> contactMembersModels) {
        this.context = context;
        this.contactMembersModelsOriginal = contactMembersModels;
        this.contactMembersModels = contactMembersModels;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Positions index the current on-screen list, so after filtering, group 0, child 2 means
        // the third matching member of the first group.
        return this.contactMembersModels.get(groupPosition).getMembers().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list view cannot track a
        // member across a filter change by id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final MembersModel membersModel = (MembersModel) getChild(groupPosition, childPosition);

        // A recycled row is reused as is, so the name, image and check state below must be set on
        // every call or the row would keep the previous member's values.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.excal_attendee_list_item, null);
        }

        TextView txtName = (TextView) convertView
                .findViewById(R.id.my_inbox_sender_name);

        CheckBox chkContact = (CheckBox) convertView
                .findViewById(R.id.chkbox_contact);

        ImageView imgProfile = (ImageView) convertView
                .findViewById(R.id.profileImage);

        txtName.setText(membersModel.getFullName());

        Utils.setImage(imgProfile, membersModel.getImageURL());

        // The check box only shows the model's isChecked value; nothing here writes a tap back to
        // the model.
        chkContact.setChecked(membersModel.isChecked());

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.contactMembersModels.get(groupPosition).getMembers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.contactMembersModels.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this.contactMembersModels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.excal_attendee_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.textSeparator);
        ImageView imghead = (ImageView) convertView.findViewById(R.id.group_indicator);

        lblListHeader.setText(headerTitle);

        // Picks the up arrow for an open group and the down arrow for a closed one, because a
        // recycled header may carry either icon.
        if (isExpanded){
            imghead.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
        } else {
            imghead.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Filter calls this on the UI thread after performFiltering returns, so replacing
                // the list and calling notifyDataSetChanged here is in step with the views.
                contactMembersModels = (ArrayList<ContactMembersModel>) results.values; // has
                // the
                // filtered
                // values
                notifyDataSetChanged(); // notifies the data with new filtered
                // values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                ArrayList<ContactMembersModel> filtered;
                // A null or empty query hands back the full source list itself, so the on-screen
                // list becomes the original object again.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    filtered = contactMembersModelsOriginal;
                } else {

                    ArrayList<ContactMembersModel> FilteredArrList = new ArrayList<>();
                    // Runs on a background thread and only reads the full list, and every result
                    // group is a new ContactMembersModel.
                    for (ContactMembersModel row : contactMembersModelsOriginal) {
                        // data from the original list
                        ArrayList<MembersModel> MemberModelByGroup = row.getMembers();
                        String memberType = row.getMemberType();
                        String title = row.getTitle();

                        ContactMembersModel membersModel = new ContactMembersModel();
                        membersModel.setMemberType(memberType);
                        membersModel.setTitle(title);

                        ArrayList<MembersModel> items = new ArrayList<>();

                        for (MembersModel memberInfo : MemberModelByGroup) {
                            String fName = memberInfo.getFullName();
                            // Case-insensitive substring match on the full name: the query "an"
                            // matches "Anna Lee" because "anna lee" contains "an". A null full
                            // name would throw here.
                            if (fName.toLowerCase().contains(constraint.toString().toLowerCase())) {

                                String firstName = memberInfo.getFirstName();
                                String lastName = memberInfo.getLastName();
                                String imageURL = memberInfo.getImageURL();

                                String fullName = memberInfo.getFullName();
                                String id = memberInfo.getId();
                                String contactType = memberInfo.getType();
                                boolean isChecked = memberInfo.isChecked();

                                // Each match is copied into a new MembersModel, so a filtered row
                                // is a separate object from the one in the full list, and a change
                                // made to it stays off the original.
                                MembersModel object = new MembersModel();
                                object.setFullName(fullName);
                                object.setId(id);
                                object.setType(contactType);
                                object.setChecked(isChecked);
                                object.setImageURL(imageURL);
                                object.setLastName(lastName);
                                object.setFirstName(firstName);

                                items.add(object);
                            }
                        }

                        // Every group is added even with no matches, so its header still shows
                        // with zero children.
                        membersModel.setMembers(items);
                        // Adding Parent object to arrayList
                        FilteredArrList.add(membersModel);
                    }
                    filtered = FilteredArrList;

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

        };
    }

}
