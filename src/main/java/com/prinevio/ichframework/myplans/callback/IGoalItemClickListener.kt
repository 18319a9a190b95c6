/*
 * Passes along the Goal whose list item was clicked.
 */
package com.prinevio.ichframework.myplans.callback

import com.prinevio.ichframework.planofcare.model.Goal

interface IGoalItemClickListener {
    fun onGoalItemClick(goal: Goal)
}
