/*
 * Passes along the Task whose list item was clicked.
 */
package com.prinevio.ichframework.myplans.callback

import com.prinevio.ichframework.planofcare.model.Task

interface ITaskItemClickListener {
    fun onTaskItemClick(task: Task)
}
