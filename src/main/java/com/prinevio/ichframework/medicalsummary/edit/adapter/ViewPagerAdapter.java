/*
 * Serves fragments to a ViewPager in the order addFrag was called, with titles matched to them by
 * index from setTitles. The constructor registers a page-change listener on the given pager, and
 * that listener forwards each selected position to whatever listener is set at that moment, so
 * setOnPageChangeListener may be called before or after. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with titles; tells the listener which page was selected.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts as an empty array, so getPageTitle gives null instead of failing before setTitles is
     * called.
     */
    private String[] titles = new String[0];
    private onPageSelectedListener pageSelectedListener;

    public ViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setOnPageChangeListener(onPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void addFrag(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page past the end of titles gets null; for example page 2 has no title when there are
        // only two titles.
        return position < titles.length ? titles[position] : null;
    }

    public interface onPageSelectedListener {
        void onPageSelected(int position);
    }
}
