/*
 * The bundle key under which newInstance stores the title that onCreate reads.
 */
package com.prinevio.ichframework.myplans.dialogs

internal const val ARG_TASK_TITLE = "taskTitle"
