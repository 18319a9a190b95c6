/*
 * Toggles a loading view and swaps between a no-data view and a list view; showNoDataFound(true)
 * shows the no-data view and hides the list, and a null view is skipped.
 */
package com.prinevio.ichframework.myplans.helper

import android.view.View

class MyPlanLoader(private val loader: View, private val noDataFound: View?, private val recyclerView: View?) {

    fun showLoading(isShow: Boolean) {
        if (isShow) {
            loader.visibility = View.VISIBLE
        } else {
            loader.visibility = View.GONE
        }
    }

    fun showNoDataFound(isShow: Boolean) {
        noDataFound?.let {
            it.visibility = if (isShow) View.VISIBLE else View.GONE
        }
        recyclerView?.let {
            it.visibility = if (isShow ) View.GONE else View.VISIBLE
        }
    }
}
