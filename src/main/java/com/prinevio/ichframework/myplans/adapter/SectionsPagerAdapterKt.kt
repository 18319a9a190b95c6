/*
 * Holds, by page position, the tab titles SectionsPagerAdapter shows and counts.
 */
@file:JvmName("SectionsPagerAdapterKt")

package com.prinevio.ichframework.myplans.adapter

internal val TAB_TITLES = arrayOf(
    "Completed",
    "To do",
    "Upcoming"
)
