/*
 * An adapter for the tasks under a goal row, each drawn as a one-line item styled by its status
 * through CarePlanUtils. It works on the caller's task list, not a copy, so a drag reported
 * through onRowMoved reorders that list too. The container's visibility is set only in the
 * constructor.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.dragdrop.ItemMoveCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The tasks under an open goal row, in the goal's order; a row dragged to another place moves the
 * task in the goal's list. The container is hidden when the goal has no task.
 */
public class PocTaskAdapter extends RecyclerView.Adapter<PocTaskAdapter.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    private final Context mContext;
    private final ArrayList<Task> mTasks;
    private final LinearLayout mContainer;

    public PocTaskAdapter(Context context, ArrayList<Task> tasks, LinearLayout container) {
        mContext = context;
        // Null tasks become a new empty list, which hides the container and is not shared with the
        // caller.
        mTasks = tasks == null ? new ArrayList<>() : tasks;
        mContainer = container;
        // Visibility is decided only here; tasks added to the list later do not show a hidden
        // container.
        mContainer.setVisibility(mTasks.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform's simple_list_item_1 layout holds the text1 view the ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Task task = mTasks.get(position);
        holder.title.setText(task.getTaskLabel());
        // The title's look follows the task's status, set through CarePlanUtils.
        CarePlanUtils.updateTaskViewStatus(mContext, holder.title, task.getStatus());
    }

    @Override
    public int getItemCount() {
        return mTasks.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Swapping matches notifyItemMoved only for neighbouring positions. For example, moving 0
        // to 1 turns [A,B,C] into [B,A,C].
        Collections.swap(mTasks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
        }
    }
}
