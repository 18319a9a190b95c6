package com.prinevio.ichframework.planofcare.listener;

import com.prinevio.ichframework.planofcare.model.Task;

/**
 * Told of a task whose status the server accepted.
 */
public interface ITaskStatusUpdateListener {
    void onTaskUpdated(Task task);
}
