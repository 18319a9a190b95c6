package com.prinevio.ichframework.planofcare.viewmodel;

import androidx.lifecycle.ViewModel;

import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

/**
 * The problem (CarePlan) the plan-of-care pager shows, shared by the host activity and its pages.
 * The tree's parent links are rebuilt when it is set, since they do not travel with the plan.
 */
public class PocGoalTaskDetailsContainerViewModel extends ViewModel {

    private CarePlan mCarePlan;

    public void setCarePlan(CarePlan carePlan) {
        mCarePlan = carePlan;
        // hasChild builds each level's children and points them at their parent
        if (carePlan != null && carePlan.hasChild()) {
            for (Goal goal : getAllGoals()) {
                goal.setParent(carePlan);
                goal.hasChild();
            }
        }
    }

    public CarePlan getCarePlan() {
        return mCarePlan;
    }

    public ArrayList<Goal> getAllGoals() {
        if (mCarePlan == null || mCarePlan.getGoals() == null) {
            return new ArrayList<>();
        }
        return mCarePlan.getGoals();
    }

    /**
     * The tasks of the goal the plan was opened for (its selected goal).
     */
    public ArrayList<Task> getAllTasks() {
        return mCarePlan == null ? null : getAllTasks(mCarePlan.getSelectedGoal());
    }

    public ArrayList<Task> getAllTasks(Goal goal) {
        if (goal == null) {
            return null;
        }
        // the selected goal may be a copy of the tree's: its tasks are pointed at it
        goal.hasChild();
        return goal.getTasks();
    }

    /**
     * The goal's page, 0 when the id is not among the goals.
     */
    public int getSelectedGoalPosition(String goalId) {
        ArrayList<Goal> goals = getAllGoals();
        for (int i = 0; i < goals.size(); i++) {
            if (goalId.equals(goals.get(i).get_id())) {
                return i;
            }
        }
        return 0;
    }

    public String getDiagnosisName() {
        return mCarePlan == null ? "" : mCarePlan.getDiagnosisTitle();
    }

    public String getProblemName() {
        return mCarePlan == null ? "" : mCarePlan.getProblemTitle();
    }
}
