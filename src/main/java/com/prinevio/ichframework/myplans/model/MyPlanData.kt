/*
 * Mutable record tying problem and goal identifiers and names to an optional Goal, Task and
 * attachment list; every property has a default, so an empty instance can be built.
 */
package com.prinevio.ichframework.myplans.model

import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.planofcare.model.Task
import java.io.Serializable

/**
 * Java serialization requires any non-null goal, task or attachment value to be serializable too,
 * or writing fails.
 */
data class MyPlanData (
    var problemId: String? = null,
    var goalId: String? = null,
    var problemName: String? = null,
    var goalName: String? = null,
    var bannerUrl: String? = null,
    var isPatientAdded: Boolean = false,
    var isOther: Boolean = false,
    var goal: Goal? = null,
    var task: Task? = null,
    var attachment: ArrayList<Attachment>? = null
) : Serializable
