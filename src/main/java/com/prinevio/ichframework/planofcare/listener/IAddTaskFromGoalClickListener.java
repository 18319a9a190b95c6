package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.Goal;

/**
 * A goal page's "go to tasks": the pager opens that goal's tasks.
 */
public interface IAddTaskFromGoalClickListener {
    void addTaskFromGoal(Goal goal);
}
