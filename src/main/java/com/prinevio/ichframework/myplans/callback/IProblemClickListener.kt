/*
 * Passes a clicked problem's plan, or the details text for view-more.
 */
package com.prinevio.ichframework.myplans.callback

import com.prinevio.ichframework.myplans.model.MyPlanData

interface IProblemClickListener {
    fun onProblemClick(plan: MyPlanData)
    fun onViewMoreClick(details: String)
}
