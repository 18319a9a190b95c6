/*
 * Feeds a tabbed pager, taking each page from the given fragment list and its title from
 * TAB_TITLES at the same position.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    /**
     * The page count comes from TAB_TITLES, so fragments needs at least that many entries or
     * getItem goes out of range.
     */
    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
