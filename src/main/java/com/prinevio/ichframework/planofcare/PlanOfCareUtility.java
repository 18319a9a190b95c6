package com.prinevio.ichframework.planofcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;

/**
 * Plan-of-care actions shared by its rows and pages.
 */
public class PlanOfCareUtility {

    /**
     * Whether the node's plan is one the patient added (a goal or task asks its problem).
     */
    public static boolean checkGoalAddedByPatient(Base base) {
        return base != null && base.isPatientAddedPlanOfCare();
    }

    /**
     * The notes of a goal or task.
     */
    public static void goToNote(Context context, Base base) {
        if (context instanceof Activity) {
            CarePlanUtils.callNotesActivity(base, (Activity) context);
        }
    }

    /**
     * The add-task screen for a new task of the goal.
     */
    public static void goToTaskScreen(Context context, Goal goal) {
        context.startActivity(addTaskIntent(context, goal));
    }

    /**
     * The add-task screen for a task of the goal from the care team's templates (the same screen).
     */
    public static void goToTemplate(Context context, Goal goal) {
        context.startActivity(addTaskIntent(context, goal));
    }

    private static Intent addTaskIntent(Context context, Goal goal) {
        Intent intent = new Intent(context, AddTaskActivity.class);
        intent.putExtra("screenType", "problemGoal");
        intent.putExtra("goalTitle", goal.getTitleNode());
        intent.putExtra("goal_id", goal.get_id());
        if (goal.getParent() instanceof CarePlan) {
            CarePlan carePlan = (CarePlan) goal.getParent();
            intent.putExtra("diagnosis", carePlan.getDiagnosisTitle());
            intent.putExtra("problem_id", carePlan.get_id());
            intent.putExtra("problemTitle", carePlan.getProblemTitle());
        }
        return intent;
    }

    /**
     * Keeps the width the view is laid out at, for the question screens that size their answers
     * by it; a view not laid out yet keeps the width stored before.
     */
    public static void setScreenWidth(Context context, View view) {
        if (context != null && view != null && view.getWidth() > 0) {
            AppSharedPref.setScreenWidth(context, view.getWidth());
        }
    }
}
