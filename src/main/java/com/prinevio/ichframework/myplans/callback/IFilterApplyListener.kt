/*
 * Receives the filters the user applied, as a list of strings.
 */
package com.prinevio.ichframework.myplans.callback

import java.util.ArrayList

interface IFilterApplyListener {
    fun onFilterApplied(filters: ArrayList<String>)
}
