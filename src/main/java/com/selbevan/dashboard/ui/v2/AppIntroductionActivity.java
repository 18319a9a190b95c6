/*
 * Runs a three-page swipeable introduction. An inner pager adapter builds one fragment per page,
 * and a CirclePageIndicator follows the ViewPager. The left and right arrows move one page from
 * fragmentCounter, which onPageSelected keeps in step with the visible page. The skip text and the
 * third page's getStarted button both hand off to UIController with code 4 and then finish the
 * activity. On the last page a checkbox appears, and each click stores its checked state in
 * AppSharedPref.
 */
package com.selbevan.dashboard.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.CirclePageIndicator;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.UIController;

public class AppIntroductionActivity extends BaseFrameworkActivity {
    private ViewPager mViewPager;
    private TextView skip;
    private ImageView leftSlide, rightSlide;
    /**
     * Mirrors the pager's current page and is updated only in onPageSelected. It starts at 0
     * because the pager opens on page 0 and onPageSelected does not fire for that first page.
     */
    private int fragmentCounter=0;
    CheckBox checkBox;

    private View.OnClickListener skipClickListener = v -> {
        UIController.getInstance(this).startActivity(4);
        finish();
    };

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ViewPager clamps out-of-range indexes, so on page 0 the target -1 stays on page 0,
            // and on page 2 the right arrow's target 3 stays on page 2.
            mViewPager.setCurrentItem(fragmentCounter -1);
        }
    };


    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(fragmentCounter+1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getUiControls, because every findViewById there looks in
        // this content view.
        setContentView(R.layout.app_introduction_activity_view);
        getUiControls();
    }


    private void getUiControls() {
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        // Hidden here because onPageSelected is not called for the initial page. It only becomes
        // visible once page 2 is selected.
        checkBox.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        skip = (TextView)findViewById(R.id.skip);
        // With three pages, a limit of 3 keeps every page's fragment alive, so swiping back never
        // rebuilds one.
        mViewPager.setOffscreenPageLimit(3);
        leftSlide = (ImageView)findViewById(R.id.leftSlide);
        rightSlide = (ImageView)findViewById(R.id.rightSlide);
        AppIntroductionAdapter mPageAppIntroductionAdapter = new AppIntroductionAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPageAppIntroductionAdapter);
        CirclePageIndicator mIndicator = findViewById(R.id.page_indicator);
        // Bound after setAdapter so the indicator can read the page count from the adapter.
        mIndicator.setViewPager(mViewPager);
        leftSlide.setOnClickListener(leftClickListener);
        rightSlide.setOnClickListener(rightClickListener);
        skip.setOnClickListener(skipClickListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fragmentCounter=position;
                // Pages 0 and 1 get the same state. That state is restated on each selection so
                // that swiping back from page 2 brings the skip text back and hides the checkbox
                // again.
                if (position==0){
                    skip.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                    skip.setText(R.string.skip);
                }else if (position==1){
                    skip.setVisibility(View.VISIBLE);
                    skip.setText(R.string.skip);
                    checkBox.setVisibility(View.INVISIBLE);
                }else if (position==2){
                    // GONE rather than INVISIBLE; on this page the fragment's getStarted button
                    // takes over the skip action.
                    skip.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        checkBox.setOnClickListener((v) -> {
            // The stored value follows the box's current state, so unchecking writes false back.
            AppSharedPref.setIntroSliderVisiblity(this,checkBox.isChecked());

        });
    }

    private class AppIntroductionAdapter extends FragmentStatePagerAdapter {

        public AppIntroductionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            args.putInt("index", i);

            AppIntroductionFragment2 introFragment2 = new AppIntroductionFragment2();
            AppIntroductionFragment introFragment = new AppIntroductionFragment();
            AppIntroductionFragment3 appIntroductionFragment3 = new AppIntroductionFragment3();

            // Index 0 maps to AppIntroductionFragment and 1 to AppIntroductionFragment2. Any other
            // index, which with a count of 3 means 2, falls out of the switch to
            // AppIntroductionFragment3.
            switch (i) {
                case 0: {
                    return introFragment;
                }
                case 1: {
                    return introFragment2;
                }
            }
            return appIntroductionFragment3;
        }

        @Override
        public int getCount() {

            // Must match the positions handled in getItem and onPageSelected. Raising it would add
            // pages that get AppIntroductionFragment3 and no skip/checkbox state.
            return 3;
        }
    }

    /**
     * The page fragments are public static nested classes with default constructors, as the
     * fragment manager needs to recreate them after a configuration change.
     */
    public static class AppIntroductionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_introduction_fragment_view, container, false);
            return view;

        }
    }

    public static class AppIntroductionFragment2 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_introduction_fragment_view_2, container, false);
            return view;

        }
    }

    public static class AppIntroductionFragment3 extends Fragment {
        private Button skip;
        /**
         * getActivity() is read at click time, while the fragment is attached to this activity.
         * The listener repeats the activity's skip behaviour.
         */
        private View.OnClickListener skipClickListener = v -> {
            UIController.getInstance(getActivity()).startActivity(4);
            getActivity().finish();
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_introduction_fragment_view_3, container, false);
            skip =  (Button)view.findViewById(R.id.getStarted);
            skip.setOnClickListener(skipClickListener);
            return view;

        }
    }
}
