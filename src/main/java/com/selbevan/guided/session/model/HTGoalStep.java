/*
 * Step that wraps an HTGoal and exposes its task list to code that steps through it by index. The
 * index helpers treat a missing goal or empty task list as having no tasks.
 */
package com.selbevan.guided.session.model;

import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

/**
 * GoalStep Object model
 */

public class HTGoalStep extends Step {

    private HTGoal goal;

    public HTGoalStep() {
        super();
    }

    public HTGoalStep(String stepId, boolean stepCompleted) {
        super(stepId, stepCompleted);
    }

    public HTGoal getGoal() {
        return goal;
    }

    public void setGoal(HTGoal goal) {
        this.goal = goal;
    }

    /**
     * Returns null, not an empty list, when there is no goal.
     */
    public ArrayList<Task> getTasks() {
        if (goal != null)
            return goal.getTasks();
        return null;
    }

    /**
     * True with no tasks, so an empty goal counts as already at its end. With 3 tasks, only index
     * 2 returns true.
     */
    public boolean isLastTask(int taskCurrentIndex) {
        return (getTasks() == null || getTasks().size() == 0 || taskCurrentIndex == getTasks().size() - 1);
    }

    /**
     * False when there are no tasks, even for index 0.
     */
    public boolean isFirstTask(int taskCurrentIndex) {
        return (getTasks() != null && getTasks().size() > 0 && taskCurrentIndex == 0);

    }

    public int getTaskCount() {
        if (goal != null && goal.getTasks() != null)
            return goal.getTasks().size();
        return 0;
    }
}
