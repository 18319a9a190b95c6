/*
 * Immutable holder of three Int counts, any of which may be null.
 */
package com.prinevio.ichframework.myplans.model

data class MyPlanBadge(
    val open: Int?,
    val complete: Int?,
    val inactive: Int?
)
