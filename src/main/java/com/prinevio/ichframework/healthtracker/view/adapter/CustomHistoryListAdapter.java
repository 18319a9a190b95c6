/*
 * Shows past tracker entries as a RecyclerView list with one layout per row and forwards taps to a
 * listener supplied by the caller. Each row shows the entry's title, date and image, and uses a
 * placeholder icon when the image cannot be loaded.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.History;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class CustomHistoryListAdapter extends RecyclerView.Adapter<CustomHistoryListAdapter.ViewHolder> {

    private OnItemClickListener mListener;
    private ArrayList<History> historyList;
    private Context context;

    /**
     * Implemented by the caller to react to a tapped entry; it receives the History item itself,
     * not its position.
     */
    public interface OnItemClickListener {
        void onItemClicked(History item);
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        public TextView historyTime;
        public ImageView symptomIcon;
        public RelativeLayout itemContaner;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            historyTime = (TextView) itemView.findViewById(R.id.history_time);
            symptomIcon = (ImageView) itemView.findViewById(R.id.symptom_icon);
            itemContaner = (RelativeLayout) itemView.findViewById(R.id.item_container);

        }
    }

    /**
     * The list reference is kept as given and read on every bind and count. The listener must be
     * non-null because every row click calls it.
     */
    public CustomHistoryListAdapter(Context context, ArrayList<History> historyList, OnItemClickListener listener) {
        this.historyList = historyList;
        this.context = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public CustomHistoryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_tracker_history_list_item, parent, false);
        CustomHistoryListAdapter.ViewHolder vh = new CustomHistoryListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomHistoryListAdapter.ViewHolder holder, int position) {
        final History item = historyList.get(position);
        holder.titleTextView.setText(item.getTitle());
        holder.historyTime.setText(item.getDate());
        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(item.getImageUrl(), holder.symptomIcon, R.drawable.ht_icon_placeholder);
        // Set again on every bind, so a click always reports the entry the row currently shows.
        holder.itemContaner.setOnClickListener(view -> mListener.onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }
}
