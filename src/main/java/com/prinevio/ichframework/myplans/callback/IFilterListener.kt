/*
 * Signals a filter click and carries no data with it.
 */
package com.prinevio.ichframework.myplans.callback

interface IFilterListener {
    fun onFilterClick()
}
