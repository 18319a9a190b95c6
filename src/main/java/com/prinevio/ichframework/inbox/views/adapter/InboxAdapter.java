/*
 * Holds its own copy of the thread list, replaced as a whole by setData. Each InboxMessage is
 * bound into a row with sender, subject, body, a short date, the sender's small picture and an
 * unread badge. One selected position, -1 for none, gets a highlight colour; setSelected and
 * setData rebind every row. A tap passes the message bound to the row and its current adapter
 * position to the click listener.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

/**
 * The inbox's list of threads: sender, subject, last message, date and the unread count. A tap
 * hands the thread to the listener.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {

    public interface DownloadFileCallback {
        void onDownloadClick(InboxAttachFile inboxAttachFile);
    }

    public interface OnMessageClickListener {
        void onMessageClick(InboxMessage message, int position);
    }

    private final Context mContext;
    /**
     * setData copies into this list, so later changes to the caller's list don't reach the rows;
     * getData returns this list itself, not a copy.
     */
    private final ArrayList<InboxMessage> mMessages = new ArrayList<>();
    private final OnMessageClickListener mListener;
    /**
     * -1 matches no row, so nothing is highlighted until setSelected is called.
     */
    private int mSelected = -1;

    public InboxAdapter(Context context, OnMessageClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(ArrayList<InboxMessage> messages) {
        mMessages.clear();
        // A null list just empties the inbox.
        if (messages != null) mMessages.addAll(messages);
        notifyDataSetChanged();
    }

    public ArrayList<InboxMessage> getData() {
        return mMessages;
    }

    /**
     * Highlights the thread shown beside the list (tablet).
     */
    public void setSelected(int position) {
        // No range check: a position past the end highlights nothing. Every row is rebound, which
        // also clears the previous highlight.
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.inbox_message_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InboxMessage message = mMessages.get(position);
        holder.sender.setText(message.getFromName());
        holder.subject.setText(message.getSubject());
        holder.body.setText(message.getMessage());
        holder.date.setText(DateUtils.getDateTimeInShortFormat(message.getCreated()));
        Utils.setImage(holder.image, message.getFromURLSmall());
        int unread = message.getCommentCountUnread();
        // A count of 0 or less hides the badge; for example 3 shows the badge with "3".
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(unread));
        // Both colours are set on every bind, because a recycled row may still carry the highlight
        // from another position.
        holder.itemView.setBackgroundResource(position == mSelected ? R.color.inbox_selected_row : R.color.white);
        holder.itemView.setOnClickListener(v -> {
            // The message is captured at bind time, but the position is read at tap time, so it
            // can be -1 if the row is being removed.
            if (mListener != null) mListener.onMessageClick(message, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView sender;
        final TextView subject;
        final TextView body;
        final TextView date;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.my_inbox_list_image);
            sender = itemView.findViewById(R.id.my_inbox_sender_name);
            subject = itemView.findViewById(R.id.my_inbox_subject);
            body = itemView.findViewById(R.id.my_inbox_message_body);
            date = itemView.findViewById(R.id.my_inbox_list_time);
            unread = itemView.findViewById(R.id.my_inbox_unread_count);
        }
    }
}
