/*
 * Reports a task added or deleted, or passes the updated Task.
 */
package com.prinevio.ichframework.myplans.callback

import com.prinevio.ichframework.planofcare.model.Task

interface ITaskAddListener {
    fun taskAdded()
    fun taskDeleted()
    fun taskUpdated(task: Task)
}
