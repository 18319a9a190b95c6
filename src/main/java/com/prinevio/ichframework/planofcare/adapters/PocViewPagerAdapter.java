package com.prinevio.ichframework.planofcare.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * The goal or task pages of the plan-of-care pager. The pager it is made for reports each page
 * change: the new position, and the page that was left.
 */
public class PocViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * onPageSelected gets the position shown now; onSelectedPage the page that was shown before.
     */
    public interface onPageSelectedListener {
        void onPageSelected(int position);

        void onSelectedPage(Fragment fragment);
    }

    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private onPageSelectedListener mListener;
    private int mCurrentPosition;

    public PocViewPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    if (mCurrentPosition < mFragments.size()) {
                        mListener.onSelectedPage(mFragments.get(mCurrentPosition));
                    }
                    mListener.onPageSelected(position);
                }
                mCurrentPosition = position;
            }
        });
    }

    public void setOnPageChangeListener(onPageSelectedListener listener) {
        mListener = listener;
    }

    public void addFrag(Fragment fragment) {
        mFragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
