/*
 * Looks up the row's views once. One helper shows or hides the sender's picture and name together;
 * another styles a recalled message.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

/**
 * One chat row: the sender's picture and name, the time, and the message views added into
 * msgContainer.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public TextView timeDate;
    public ImageView messageImage;
    public TextView username;
    public ViewGroup msgContainer;
    public View viewInactive;

    public ChatViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.chat_container);
        timeDate = itemView.findViewById(R.id.chat_time);
        messageImage = itemView.findViewById(R.id.chat_user_image);
        username = itemView.findViewById(R.id.chat_user_name);
        msgContainer = itemView.findViewById(R.id.chat_msg_container);
        viewInactive = itemView.findViewById(R.id.ms_inactive_layout);
    }

    public void isShowUser(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // The null checks let layouts without these views use this holder; GONE rather than
        // INVISIBLE, so hidden views take no space.
        if (messageImage != null) messageImage.setVisibility(visibility);
        if (username != null) username.setVisibility(visibility);
    }

    /**
     * A recalled message shows only its "deleted by" line, in italics.
     */
    public void setupRecallView() {
        // Only changes the time view's style and hides the inactive layout; nothing in this class
        // resets the italics or the visibility, so a reused holder keeps them.
        if (timeDate != null) timeDate.setTypeface(null, Typeface.ITALIC);
        if (viewInactive != null) viewInactive.setVisibility(View.GONE);
    }
}
