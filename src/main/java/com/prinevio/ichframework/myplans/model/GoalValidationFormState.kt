/*
 * Validation result for a goal form: an optional title error and a validity flag that defaults to
 * false.
 */
package com.prinevio.ichframework.myplans.model

data class GoalValidationFormState(
    val goalTitleError: Int? = null,
    val isDataValid: Boolean = false
)
