/*
 * Reports a goal added or deleted, or passes the updated Goal.
 */
package com.prinevio.ichframework.myplans.callback

import com.prinevio.ichframework.planofcare.model.Goal

interface IGoalAddListener {
    fun goalAdded()
    fun goalDeleted()
    fun goalUpdated(goal: Goal)
}
