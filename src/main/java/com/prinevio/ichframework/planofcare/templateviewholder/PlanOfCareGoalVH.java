/*
 * Binds one goal row in the plan-of-care list, showing its HTML title and an expandable nested
 * list of the goal's tasks. Expansion state lives on the Goal itself and in the shared static
 * PlanOfCareRecyclerViewAdapter.EXPAND_ALL. Expanding builds a fresh PocTaskAdapter with drag
 * support through ItemTouchHelper. The add button opens a popup that leads to the template or
 * custom task screens. Tapping the row opens goal details. setBinding must run before bind for the
 * data-binding variable to be updated.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.PocNavigationHelper;
import com.prinevio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.adapters.PocTaskAdapter;
import com.prinevio.ichframework.planofcare.custumview.DividerItemDecoration;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.dragdrop.ItemMoveCallback;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class PlanOfCareGoalVH extends PlanOfCareBaseViewHolder {

    /**
     * Wraps the nested task list and is hidden whenever the goal is collapsed or has no children.
     */
    public final LinearLayout childContainer;
    public final RecyclerView recycleView;
    public final ImageView imgNote;
    public Goal mItem;
    /**
     * The helper is kept so that it can be detached before a new one is attached to the same
     * RecyclerView.
     */
    private ItemTouchHelper touchHelper;

    protected PocCareplanRowNewBinding binding;

    public PlanOfCareGoalVH(View itemView) {
        super(itemView);
        // rowView, ctx, mView, imgExpand, imgAdd and txtViewTitle are inherited from
        // PlanOfCareBaseViewHolder.
        rowView =  itemView.findViewById(R.id.row_container);
        childContainer = mView.findViewById(R.id.child_container);
        recycleView = itemView.findViewById(R.id.task_recycleview);
        imgNote = itemView.findViewById(R.id.note);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        // Auto-measure lets the nested list size itself to its content inside the outer row.
        layoutManager.setAutoMeasureEnabled(true);

        recycleView.addItemDecoration(
                new DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL));
        // The list height changes with the number of tasks, so it cannot be fixed.
        recycleView.setHasFixedSize(false);
        recycleView.setItemAnimator(new DefaultItemAnimator());

        recycleView.setLayoutManager(layoutManager);
    }

    @Override
    public void setBinding(PocCareplanRowNewBinding binding) {
        this.binding = binding;
    }

    /**
     * Flattens the children of each of the goal's children into one list, in order. It is empty
     * when the goal has no children.
     */
    private ArrayList<Base> mergeProblemAndGoal() {
        ArrayList<Base> problems = mItem.childs();

        ArrayList<Base> problemAndGoals = new ArrayList<>();

        for (Base problem: problems) {
            problemAndGoals.addAll(problem.getChild());
        }

        return problemAndGoals;
    }

    /**
     * Builds a new adapter and a new ItemTouchHelper on every call, which happens on every bind
     * while expanded and on every expand. The helper attached before is detached first.
     */
    void setTaskData() {
        Goal goal = this.mItem;
        // Without children, the container is hidden even if the goal is marked expanded.
        if (goal.hasChild()) {
            ArrayList<Task> tasks = goal.getTasks();
            PocTaskAdapter pocTaskAdapter = new PocTaskAdapter(ctx,
                    tasks, childContainer);
            ItemMoveCallback callback = new ItemMoveCallback(pocTaskAdapter);
            // Detaching first stops the previous helper from still handling drags on the same
            // RecyclerView alongside the new one.
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recycleView);
            recycleView.setAdapter(pocTaskAdapter);
        } else {
            childContainer.setVisibility(View.GONE);
        }
    }

    public void bind(Goal item) {
        mItem = item;

        // With no binding set, only the manual view setup below runs.
        if (binding != null) {
            binding.setVariable(BR.data, mItem);
            binding.executePendingBindings();
        }

        String title = item.getProbleAndGoal();
        setProblemGoalText(title, item.hasAttachment());
        Log.e("POSITION", " expand "+this.mItem.isExpanded + title);

        // EXPAND_ALL is static and shared by every holder. Copying it into the goal keeps the row
        // expanded on later binds after the flag is cleared.
        if (PlanOfCareRecyclerViewAdapter.EXPAND_ALL || item.isExpanded) {
            childContainer.setVisibility(View.VISIBLE);
            item.isExpanded = true;

            setTaskData();

            Log.e("POSITION", " VISIBLE ");
        } else {
            childContainer.setVisibility(View.GONE);
        }
        rotateIcon(imgExpand, mItem.isExpanded);

        // Listeners are replaced on each bind and read the mItem field, so a recycled holder acts
        // on whichever goal it currently shows.
        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any manual toggle turns off the global expand-all, so that every row then
                // follows its own isExpanded flag.
                PlanOfCareRecyclerViewAdapter.EXPAND_ALL = false;
                if (mItem.isExpanded()) {
                    childContainer.setVisibility(View.GONE);
                    mItem.isExpanded = false;
                } else {
                    mItem.isExpanded = true;
                    childContainer.setVisibility(View.VISIBLE);
                    setTaskData();
                }
                rotateIcon(imgExpand, mItem.isExpanded);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(ctx, mItem, view);
            }
        });

        if (imgNote != null) {
            imgNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanOfCareUtility.goToNote(ctx, mItem);
                }
            });
        }

        // The cast requires the goal's parent to be a CarePlan. Any other parent type throws
        // ClassCastException.
        rowView.setOnClickListener(view -> PocNavigationHelper.navigateToGoalDetails((CarePlan) mItem.getParent(), mItem.get_id(), ctx));
    }

    private void setProblemGoalText(String title, boolean hasAttachment) {
        // The title is HTML markup and is rendered as styled text.
        txtViewTitle.setText(Html.fromHtml(title));

        // The attachment icon is managed only on tablets. On phones the title's compound drawables
        // are left unchanged.
        if (Utils.isTablet(ctx)) {
            if(hasAttachment) {
                txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.poc_ic_attachment,0);
            } else {
                txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, 0,0);
            }
        }
    }

    private void showOptionsDialog(Context ctx, Goal goal, View view) {
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.poc_menu_dialog, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The popup is focusable and touchable outside, and with a transparent background drawable
        // a tap outside it closes it.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(view);

        // Each option dismisses the popup after starting its screen, so it does not stay over the
        // new screen.
        popupView.findViewById(R.id.addTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTemplate(ctx, goal);
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.addCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustom(ctx, goal);
                popupWindow.dismiss();
            }
        });
    }

    private void showTemplate(Context ctx, Goal goal) {
        PlanOfCareUtility.goToTemplate(ctx, goal);
    }

    private void showCustom(Context ctx, Goal goal) {
        PlanOfCareUtility.goToTaskScreen(ctx, goal);
    }
}
