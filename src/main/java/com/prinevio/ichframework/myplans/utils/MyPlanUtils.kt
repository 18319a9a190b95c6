/*
 * Holds the string and integer constants shared by the plan screens: status values, goal list type
 * names, keys, priority labels and screen type codes. They sit in a companion object, so callers
 * read them as `MyPlanUtils.X` without an instance.
 */
package com.prinevio.ichframework.myplans.utils

class MyPlanUtils {
    companion object {
        /**
         * The goals and notes view models also log under this tag, so their messages appear under
         * the problems view model's name.
         */
        const val TAG = "MyPlanProblemViewModel"

        /**
         * This is the only status `MyPlanProblemsViewModel` puts in its plan-of-care filter, and
         * one of the two in its default filter list.
         */
        const val STATUS_OPEN = "open"

        const val STATUS_IN_PROGRESS = "inProgress"

        const val STATUS_COMPLETED: String = "complete"

        const val STATUS_INACTIVE: String = "inactive"

        const val STATUS_DELETE: String = "delete"

        const val TYPE_OPEN: String = "ToDoGoals"

        const val TYPE_LATER: String = "laterGoals"

        const val TYPE_COMPLETED: String = "CompletedGoals"

        const val KEY_PROBLEM_ID: String = "problemId"

        const val KEY_GOAL_ID: String = "goalId"

        const val KEY_GOAL_NAME: String = "goalName"

        const val KEY_GOAL: String = "goal"

        const val KEY_ATTACHMENTS: String = "keyAttachments"

        const val KEY_DETAILS: String = "keyDetails"

        const val KEY_TASK: String = "keyTask"

        const val KEY_ORDER: String = "keyOrder"

        const val KEY_MY_PLAN = "keyMyPlan"

        const val KEY_COMPLETED_DATE = "completeDate"

        const val KEY_STATUS: String = "status"

        const val KEY_LOW: String = "Low"

        const val KEY_MED: String = "Med"

        const val KEY_HIGH: String = "High"

        const val KEY_OTHER: String = "Other"

        const val SCREEN_GOAL: Int = 1

        const val SCREEN_TASK: Int = 2

        const val SCREEN_TASK_DETAILS: Int = 4

        const val KEY_SCREEN: String = "screenType"

        /**
         * `KEY_NOTES` ("Keynotes") and `KEY_NOTES_ROUTE` ("keyNotes") differ only in letter case,
         * so they are separate keys and cannot be swapped.
         */
        const val KEY_NOTES: String = "Keynotes"

        const val KEY_NOTES_ROUTE: String = "keyNotes"
    }
}
