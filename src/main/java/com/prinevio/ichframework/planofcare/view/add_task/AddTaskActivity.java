package com.prinevio.ichframework.planofcare.view.add_task;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import java.util.HashSet;

/**
 * The care team's add/edit task screen, which the doctor app opens (its edit menus on the
 * plan-of-care pages, the plan-of-care rows' add options). This app's code uses only the goal and
 * problem lists it offers to AddCustomGoalActivity; the screen's form belongs to the doctor app.
 */
public class AddTaskActivity extends BaseFrameworkActivity {

    /** The goals and problems the custom-goal picker offers. */
    public static HashSet<ProblemGoalListModel> goalListModels = new HashSet<>();
    public static HashSet<ProblemGoalListModel> problemListModels = new HashSet<>();
}
