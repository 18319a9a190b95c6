/*
 * A RecyclerView adapter for the goal rows of one care plan. Each row is a data-bound
 * PlanOfCareGoalVH that binds one goal by position. The goal list is read once, in the
 * constructor.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.templateviewholder.PlanOfCareGoalVH;

import java.util.ArrayList;

/**
 * The plan-of-care tree's goal rows: the goals of one problem, each linked to it.
 */
public class PlanOfCareRecyclerViewAdapter extends RecyclerView.Adapter<PlanOfCareGoalVH> {

    /** Every row shown open, until a row is opened or closed by hand. */
    public static boolean EXPAND_ALL = false;

    private final ArrayList<Goal> mGoals;

    public PlanOfCareRecyclerViewAdapter(CarePlan carePlan) {
        carePlan.hasChild();
        // Null goals become an empty list, so no rows show. Otherwise the plan's own list is kept,
        // not a copy.
        mGoals = carePlan.getGoals() == null ? new ArrayList<>() : carePlan.getGoals();
    }

    @NonNull
    @Override
    public PlanOfCareGoalVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The binding is handed to the holder before it is returned, so bind can reach the row's
        // views through it.
        PocCareplanRowNewBinding binding = PocCareplanRowNewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        PlanOfCareGoalVH holder = new PlanOfCareGoalVH(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlanOfCareGoalVH holder, int position) {
        holder.bind(mGoals.get(position));
    }

    @Override
    public int getItemCount() {
        return mGoals.size();
    }
}
