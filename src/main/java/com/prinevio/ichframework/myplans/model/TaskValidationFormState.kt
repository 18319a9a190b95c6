/*
 * Validation result for a task form: optional errors for goal title, task title and due date, with
 * validity defaulting to false.
 */
package com.prinevio.ichframework.myplans.model

data class TaskValidationFormState(
    val goalTitleError: Int? = null,
    val taskTitleError: Int? = null,
    val dueDateError: Int? = null,
    val isDataValid: Boolean = false
)
