package com.prinevio.ichframework.dashboard.coachmsg

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Opens the patient's conversation with their coach: CoachMessageHelperFragment shows a loader
 * over the current screen while the dashboard message is fetched, then routes to the inbox.
 */
object CoachMessageNavigationHelper {

    const val TAG = "CoachMessageHelperFragment"

    /** Does nothing unless the context is a FragmentActivity (the helper is a dialog fragment). */
    @JvmStatic
    fun navigateToMsgModule(context: Context?) {
        val activity = context as? FragmentActivity ?: return
        CoachMessageHelperFragment().show(activity.supportFragmentManager, TAG)
    }
}
