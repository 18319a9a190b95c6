/*
 * Hosts one of three My Plan screens, chosen by the integer extra "screenType": goals container,
 * tasks container or task details. The chosen fragment goes into R.id.container only on first
 * creation; after the activity is recreated, the fragment manager restores it. The back key
 * finishes the activity directly.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.KeyEvent
import com.prinevio.ichframework.BaseFrameworkActivity
import com.prinevio.ichframework.R
import com.prinevio.ichframework.myplans.utils.MyPlanUtils

/**
 * Hosting Activity for the My Plan detail screens
 */
class MyPlanDetailsActivity : BaseFrameworkActivity() {

    /**
     * Lifecycle callback Overridden methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_plan_details_activity)
        initView()


        // Adding the fragment only when there is no saved state stops a second copy being stacked
        // on the restored one after recreation.
        if (savedInstanceState == null) {
            if (intent.hasExtra("screenType")) {
                // A value that matches none of the three constants adds no fragment and leaves the
                // container empty.
                val screenType = intent.getIntExtra("screenType", 0)
                when (screenType) {
                    MyPlanUtils.SCREEN_GOAL -> {
                        // commitNow runs the transaction at once, so the fragment is attached
                        // before onCreate returns.
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, MyPlanGoalsContainerFragment.newInstance())
                            .commitNow()
                    }

                    MyPlanUtils.SCREEN_TASK -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, MyPlanTasksContainerFragment.newInstance())
                            .commitNow()
                    }
                    MyPlanUtils.SCREEN_TASK_DETAILS -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, MyPlanTaskDetailsFragment.newInstance())
                            .commitNow()
                    }
                }
            }

        }

    }

    fun initView() {
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // The back key finishes the whole activity and consumes the event instead of calling the
        // default key handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.onKeyDown(keyCode, event)
    }

}
