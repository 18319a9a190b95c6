/*
 * Shows one row per attachment, labelled by file name, and lets each row remove its own
 * attachment. The adapter keeps the caller's list object rather than a copy, so a removal changes
 * the caller's data directly. After removing, it animates the row away and passes the removed
 * position to the listener.
 */
package com.prinevio.ichframework.support.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;

import java.util.ArrayList;

/**
 * The attachments of a support ticket being written. Removing one takes it out of the caller's
 * list, which is also the upload queue, and tells the listener.
 */
public class AttachmentItemSupportAdapter extends RecyclerView.Adapter<AttachmentItemSupportAdapter.ViewHolder> {
    private final ArrayList<AttachmentModel> mAttachments;
    private final Activity mActivity;
    private final iNotificationListener mListener;

    public AttachmentItemSupportAdapter(ArrayList<AttachmentModel> attachments, Activity activity, iNotificationListener listener) {
        mAttachments = attachments;
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.support_attachment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mAttachments.get(position).getfName());
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachment_name);
            ImageView remove = itemView.findViewById(R.id.attachment_remove);
            remove.setOnClickListener(v -> {
                // The position is read at click time, not at bind, because earlier removals shift
                // it; a row with no current position, for example one already being removed,
                // ignores the tap.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The list shrinks before notifyItemRemoved so getItemCount agrees with the
                // notice. For example, removing position 1 of three items leaves two, and the
                // listener gets 1, the index the item had.
                mAttachments.remove(position);
                notifyItemRemoved(position);
                mListener.callback(position);
            });
        }
    }
}
