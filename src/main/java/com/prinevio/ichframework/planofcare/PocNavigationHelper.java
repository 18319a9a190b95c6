/*
 * Opens the goal pager for a care plan on the chosen goal, passing the care plan itself in the
 * intent.
 */
package com.prinevio.ichframework.planofcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.view.PocDetailsContainerActivity;

/**
 * Opens the plan-of-care pages.
 */
public class PocNavigationHelper {

    /**
     * The goal pager of the problem, on the page of that goal.
     */
    public static void navigateToGoalDetails(CarePlan carePlan, String goalId, Context context) {
        Intent intent = new Intent(context, PocDetailsContainerActivity.class);
        intent.putExtra("pocDetails", 1);
        intent.putExtra("keyData", carePlan);
        intent.putExtra("selectedGoalId", goalId);
        // An Activity starts the pager for a result with REQUEST_CODE. Any other context cannot
        // receive a result and needs FLAG_ACTIVITY_NEW_TASK to start an activity at all.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, PocDetailsContainerActivity.REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
