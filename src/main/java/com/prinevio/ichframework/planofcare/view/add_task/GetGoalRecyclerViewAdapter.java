/*
 * Shows each ProblemGoalListModel title as a single-choice row and keeps one selected position. A
 * tap records that row's position and rebinds every row so only that row is checked. It then
 * passes the model's title, id, problem text, user id and order to the GoalSelectInterface
 * listener. setDefaultPos clears the choice but does not rebind, so the caller must refresh the
 * list for the change to show.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import java.util.ArrayList;

/**
 * The goals or problems of the custom-goal picker; a tap selects one row and reports it.
 */
public class GetGoalRecyclerViewAdapter extends RecyclerView.Adapter<GetGoalRecyclerViewAdapter.ViewHolder> {

    private final Activity mActivity;
    private final ArrayList<ProblemGoalListModel> mItems;
    private final AddCustomGoalActivity.GoalSelectInterface mListener;
    /**
     * NO_POSITION (-1) matches no row, so nothing is checked until the first tap.
     */
    private int mSelected = RecyclerView.NO_POSITION;

    public GetGoalRecyclerViewAdapter(Activity activity, ArrayList<ProblemGoalListModel> items,
                                      AddCustomGoalActivity.GoalSelectInterface listener) {
        mActivity = activity;
        mItems = items;
        mListener = listener;
    }

    /**
     * No row selected.
     */
    public void setDefaultPos() {
        mSelected = RecyclerView.NO_POSITION;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProblemGoalListModel model = mItems.get(position);
        holder.text.setText(model.getTitle());
        holder.text.setChecked(position == mSelected);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time, while the model handed to the listener is
            // the one captured when the row was bound.
            mSelected = holder.getAdapterPosition();
            notifyDataSetChanged();
            mListener.setSelectedItem(model.getTitle(), model.getId(), model.getProblemText(), model.getUserId(), model.getOrder());
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
