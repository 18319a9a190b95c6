/*
 * Displays one file-type icon per AttachmentModel in a RecyclerView, backed by the same list
 * object the caller passes in. Tapping a row's cross icon removes that entry from the shared list,
 * reports the removed position through AddAttachmentFragment.INotificationListener, and redraws
 * every row.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.AddAttachmentFragment;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link AttachmentModel}.
 */
public class AttachmentItemRecyclerViewAdapter extends RecyclerView.Adapter<AttachmentItemRecyclerViewAdapter.ViewHolder> {

    Context context;
    private final ArrayList<AttachmentModel> mValues;
    AddAttachmentFragment.INotificationListener iNotificationListener;

    public AttachmentItemRecyclerViewAdapter(ArrayList<AttachmentModel> items, Context context, AddAttachmentFragment.INotificationListener iNotificationListener) {
        mValues = items;
        this.context = context;
        this.iNotificationListener = iNotificationListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cop_attachment_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // isFromServer decides the last flag passed to DocumentUtils.setImageAccordingToFileType:
        // false for server items, true for local ones.
        holder.mItem = mValues.get(position);
        if (holder.mItem.isFromServer()) {
            DocumentUtils.setImageAccordingToFileType(context, holder.mItem.getPath(), holder.img, false);
        } else {
            DocumentUtils.setImageAccordingToFileType(context, holder.mItem.getPath(), holder.img, true);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView img, imgCross;
        public AttachmentModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            img = view.findViewById(R.id.img);
            imgCross = view.findViewById(R.id.imgCross);

            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the row is being removed or laid out; the
                    // guard keeps remove() from getting -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list shrinks before the callback, so the listener sees the shortened
                    // list along with the old index. For example, with three items, tapping the
                    // second removes index 1, calls callback(1), and two rows remain.
                    mValues.remove(position);
                    iNotificationListener.callback(position);
                    notifyDataSetChanged();
                }
            });

        }
    }
}
