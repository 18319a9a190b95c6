/*
 * Binds each Invitations entry to the shared caregiver row layout, showing the full name and user
 * name. Accept and decline go to the InvitationInterface with the invitation id, a true or false
 * flag and the row position.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * Rows of the invitations to become a caregiver: who invited, with accept and decline.
 */
public class InvitationAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<Invitations> mList;
    private final InvitationInterface mListener;

    public InvitationAdapter(Context context, ArrayList<Invitations> list, InvitationInterface listener) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mp_caregiver_list_item, parent, false);
        }
        final Invitations invitation = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_caregiver_name)).setText(invitation.getFullName());
        ((TextView) convertView.findViewById(R.id.tv_caregiver_username)).setText(invitation.getUserName());
        TextView accept = convertView.findViewById(R.id.btn_caregiver_confirm);
        TextView decline = convertView.findViewById(R.id.btn_caregiver_reject);
        // The labels are set on each bind because the same layout serves the pending request rows,
        // which label these buttons differently.
        accept.setText(R.string.accept);
        decline.setText(R.string.decline);
        // Accept passes true and decline passes false. Both pass the position captured at bind
        // time, so a click reports the position this row had when it was last bound.
        accept.setOnClickListener(v -> mListener.onActionListener(invitation.getId(), true, position));
        decline.setOnClickListener(v -> mListener.onActionListener(invitation.getId(), false, position));
        return convertView;
    }
}
