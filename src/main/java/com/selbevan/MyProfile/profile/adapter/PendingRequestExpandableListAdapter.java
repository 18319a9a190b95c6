/*
 * Backs an expandable list whose group titles come from mGroups and whose rows come from
 * mCollection under each title; a missing entry counts as zero rows. Each row reuses the caregiver
 * row layout and labels its buttons by group position. Both buttons pass the group title and
 * caregiver id to the PendingRequestInterface.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.patientapp.R;

import java.util.List;
import java.util.Map;

/**
 * The pending caregiver requests in two groups: requests received (accept) and invites sent
 * (resend); both can be removed. The collection maps a group title to its rows (null: no rows).
 */
public class PendingRequestExpandableListAdapter extends BaseExpandableListAdapter {

    private final Activity mContext;
    private final List<String> mGroups;
    private final Map<String, List<Caretaker>> mCollection;
    private final PendingRequestInterface mListener;

    public PendingRequestExpandableListAdapter(Activity context, List<String> groups, Map<String, List<Caretaker>> collection,
                                               PendingRequestInterface listener) {
        mContext = context;
        mGroups = groups;
        mCollection = collection;
        mListener = listener;
    }

    /**
     * Rows are looked up by title, so two groups with the same title share one list, and a title
     * absent from the map yields null.
     */
    private List<Caretaker> children(int groupPosition) {
        return mCollection.get(mGroups.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Caretaker> list = children(groupPosition);
        // Counting null as zero means the list never asks for a child of an empty group. That
        // keeps getChild and getChildView from reading a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The ids are plain positions that shift when rows are removed, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mp_pending_request_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_pending_group)).setText(mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mp_caregiver_list_item, parent, false);
        }
        final String group = mGroups.get(groupPosition);
        final Caretaker caretaker = children(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_caregiver_name)).setText(caretaker.getName());
        ((TextView) convertView.findViewById(R.id.tv_caregiver_username)).setText(caretaker.getInvitations());
        TextView confirm = convertView.findViewById(R.id.btn_caregiver_confirm);
        TextView reject = convertView.findViewById(R.id.btn_caregiver_reject);
        // The label follows position, not title: group 0 gets accept and every later group gets
        // resend, so received requests must be the first group.
        confirm.setText(groupPosition == 0 ? R.string.accept : R.string.mp_resend);
        reject.setText(R.string.remove);
        // Both actions pass the group title rather than its position, along with the caregiver id;
        // no row position is given.
        confirm.setOnClickListener(v -> mListener.confirmButtonClickListener(group, caretaker.getCaregiverId()));
        reject.setOnClickListener(v -> mListener.rejectButtonClickListener(group, caretaker.getCaregiverId()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows report themselves selectable, so the list can deliver child clicks as well as
        // button clicks.
        return true;
    }
}
