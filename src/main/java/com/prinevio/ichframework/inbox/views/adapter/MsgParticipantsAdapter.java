/*
 * Shows message participants as rows with a name, a small profile image and a call button, leaving
 * out the signed-in user. The constructor removes that user from the passed list itself, so the
 * caller's list shrinks too. getView reuses rows through a ViewHolder and stores the row's
 * Participant as a view tag. One shared click listener reads that tag, builds a CommunityUser from
 * it and opens a dial-call dialog on the hosting activity. The call button's state comes from the
 * tech-support flag and from whether the participant is active.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class MsgParticipantsAdapter extends BaseAdapter {

    private static final String TAG = "MsgParticipantsAdapter";
    private ArrayList<Participant> list;
    private Context ctx;


    /**
     * The list must be non-null because removeCurrentUser iterates it at once. The context must be
     * a MsgParticipantsActivity because the click listener casts it to reach the fragment manager.
     */
    public MsgParticipantsAdapter(Context context, ArrayList<Participant> list) {
        this.list = list;
        this.ctx = context;
        removeCurrentUser(null);
    }

    /**
     * Removes only the first participant whose id equals the user id, ignoring case, so a
     * duplicate entry for the same user stays in the list. A null argument falls back to the id
     * from stored user data.
     */
    private void removeCurrentUser(String userId) {
        if (userId == null) {
            userId = getUserId(ctx);
        }

        Participant currentUser = null;
        for (Participant participant : list) {
            String participantUserId = participant.getId();
            // Because the user id is the receiver of equalsIgnoreCase, a participant with a null
            // id never matches and never throws.
            if (userId != null && userId.equalsIgnoreCase(participantUserId)) {
                currentUser = participant;
                break;
            }
        }

        // Removal happens after the loop because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        if (currentUser != null) {
            list.remove(currentUser);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Participant getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. No null check is made
        // here, unlike getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes and are not
        // stable per participant.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates with a null parent, so layout parameters from the row's root element are
            // not applied against the list.
            convertView = ((LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.my_inbox_message_recipient_row, null);

            holder.messageImage = (ImageView) convertView
                    .findViewById(R.id.my_inbox_list_image);
            holder.username = (TextView) convertView
                    .findViewById(R.id.my_inbox_sender_name);
            holder.mMessageCallButton = (ImageView) convertView.findViewById(R.id.inbox_call);
            holder.viewInactive = convertView.findViewById(R.id.ms_inactive_layout);
            holder.my_inbox_list_top_con = (LinearLayout) convertView.findViewById(R.id.my_inbox_list_top_con);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Participant currentUser = list.get(position);
        // The active/inactive branch below runs after this and sets the enabled state again,
        // keeping the button disabled when tech support is unavailable.
        checkTechSupport(currentUser, holder);
        String userName = currentUser.getName();

        holder.username.setText(userName);
        setUpProfileImage(holder.messageImage, list.get(position).getUrlSmall());
        // Both the button and the name carry the Participant so the shared listener can recover it
        // from the clicked view without knowing the position.
        holder.mMessageCallButton.setTag(currentUser);
        holder.username.setTag(currentUser);

        holder.mMessageCallButton.setOnClickListener(callButtonClickListener);
        holder.username.setOnClickListener(callButtonClickListener);

        // An active row keeps the alpha set by checkTechSupport and is enabled only when tech
        // support is available. For example, an active participant with support unavailable gets
        // the popup icon colour, alpha 0.5 and a disabled button. An inactive row is greyed and
        // always disabled.
        if (currentUser.isActive()) {
            holder.viewInactive.setVisibility(View.GONE);
            holder.mMessageCallButton.setColorFilter(Utils.getColor(ctx, R.color.video_popup_icon_color), PorterDuff.Mode.SRC_IN);

            holder.mMessageCallButton.setEnabled(AppSharedPref.isTechSupportAvailable(ctx));
        } else {
            holder.viewInactive.setVisibility(View.VISIBLE);
            holder.mMessageCallButton.setColorFilter(Utils.getColor(ctx, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            holder.mMessageCallButton.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Only the alpha set here survives getView, because the branches that follow reset the enabled
     * state but never the alpha.
     */
    private void checkTechSupport(Participant currentUser, ViewHolder holder) {
        if (AppSharedPref.isTechSupportAvailable(ctx)) {
            holder.mMessageCallButton.setEnabled(true);
            holder.mMessageCallButton.setAlpha(1f);
        } else {
            holder.mMessageCallButton.setAlpha(0.5f);
            holder.mMessageCallButton.setEnabled(false);
        }
    }


    @SuppressWarnings("unused")
    public class ViewHolder {
        ImageView messageImage;
        TextView username;
        ImageView mMessageCallButton;
        View viewInactive;
        LinearLayout my_inbox_list_top_con;
    }


    private void setUpProfileImage(ImageView image, String url) {
        Utils.setImage(image, url);
    }


    private View.OnClickListener callButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Participant currentUser = (Participant) v.getTag();
            if (currentUser != null) {
                String userName = currentUser.getName();
                CommunityUser communityUser = new CommunityUser();
                communityUser.setFullName(userName);
                communityUser.setAor(currentUser.getAor());
                communityUser.setId(currentUser.getId());
                communityUser.setUserName(LiveHelpUtil.getUserNameFromAOR(currentUser.getAor()));
                communityUser.setImageURL_small(currentUser.getUrlSmall());
                communityUser.setImageUrl(currentUser.getUrl());

                Bundle arguments = new Bundle();
                arguments.putSerializable("livehelp_contact", communityUser);
                LivehelpDialCallDialogFragment newFragment = new LivehelpDialCallDialogFragment();
                newFragment.setArguments(arguments);
                // The tag "dialcall" names the dialog in the activity's fragment manager. A
                // context that is not a MsgParticipantsActivity raises ClassCastException here.
                newFragment.show(((MsgParticipantsActivity) ctx).getSupportFragmentManager(), "dialcall");
            }

        }
    };


    /**
     * Returns an empty string when reading stored user data throws, for example when none is
     * saved. The error is only logged.
     */
    private String getUserId(Context context) {
        String userId = "";
        try {
            userId = UserPreference.getUserData(context).getId();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
        }
        return userId;
    }
}
