/*
 * Shows a set of about slides in a ViewPager, where the container background follows the current
 * slide, arrow images step between pages and a circle indicator tracks position, above a web view
 * filled from an HTML asset. onCreateView gives ResourceManager the activity context, takes its
 * slide list, binds the views and loads the HTML through getControls, then attaches the adapter,
 * the arrow click handlers and the indicator. Page changes reach the fragment through the
 * indicator, which is bound to the pager before its listener is set.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.utils.CirclePageIndicator;
import com.selbevan.patientapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows the about slides with left/right navigation and an info web view loaded from assets.
 */
public class AboutSettingFragment extends Fragment {

    static int selectedImageIndex = 0;
    WebView webView;
    CirclePageIndicator indicator;
    private ViewPager mViewPager;
    /**
     * context and mainLayout hold the activity and container of this instance.
     */
    Context context;
    LinearLayout mainLayout;
    LinearLayout weblayout;
    ImageView leftSlide, rightSlide;
    /**
     * Starts empty and is replaced in onCreateView by the list from ResourceManager; every index
     * lookup on slides goes through this list.
     */
    ArrayList<ModuleInfo> sliders = new ArrayList<>();

    /**
     * Inflates the layout, loads the slides from ResourceManager and wires up the pager navigation.
     *
     * @param inflater           called to inflate layout.
     * @param container          ViewGroup of layout
     * @param savedInstanceState Bundle which saved-state of instance
     * @return View of inflated layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_about_fragment, container, false);
        context = getActivity();
        ResourceManager.initializeContext(context);
        // ResourceManager gets the activity context on the line above, before this call asks it
        // for the slides.
        sliders = ResourceManager.getSliders();
        // Must run before the listener, adapter and click handlers below, because they use
        // mainLayout, weblayout and the arrow views that stay null until getControls binds them.
        getControls(view);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swaps the container background to the selected slide and hides an arrow at
                // either end. The checks read getCurrentItem rather than position. With 3 slides,
                // page 0 hides the left arrow, page 2 hides the right arrow since 2 >= 3 - 1, and
                // page 1 shows both.
                mainLayout.setBackgroundResource(sliders.get(position).getModuleImage());
                if (mViewPager.getCurrentItem() < 1) {
                    leftSlide.setVisibility(View.GONE);
                } else {
                    leftSlide.setVisibility(View.VISIBLE);
                }
                if (mViewPager.getCurrentItem() >= (sliders.size() - 1)) {
                    rightSlide.setVisibility(View.GONE);
                } else {
                    rightSlide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        AboutModuleInfoPageAdapter adapter = new AboutModuleInfoPageAdapter(context, sliders, mainLayout, weblayout, leftSlide, rightSlide);
        mViewPager.setAdapter(adapter);

        // The right arrow starts visible; the left arrow's visibility is only changed later, by
        // page selection or a tap.
        rightSlide.setVisibility(View.VISIBLE);

        //set background image to right and left scroller
        Drawable img = getResources().getDrawable(R.drawable.slider_right_nav_button);
        rightSlide.setImageDrawable(img);
        Drawable imgleft = getResources().getDrawable(R.drawable.slider_left_nav_button);
        leftSlide.setImageDrawable(imgleft);

        leftSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page with a smooth scroll and reveals the right arrow; on the
                // first page it hides itself instead of moving.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                    rightSlide.setVisibility(View.VISIBLE);
                } else {
                    leftSlide.setVisibility(View.GONE);
                }
            }
        });
        rightSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one page with a smooth scroll and reveals the left arrow, leaving
                // the right arrow's hiding at the last page to onPageSelected.
                if (mViewPager.getCurrentItem() <= (sliders.size() - 1)) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    leftSlide.setVisibility(View.VISIBLE);
                } else {
                    rightSlide.setVisibility(View.GONE);
                }

            }
        });

        indicator.setViewPager(mViewPager);
        // set background image of the container to the first slide
        if (sliders.size() > 0)
            mainLayout.setBackgroundResource(sliders.get(0).getModuleImage());

        // The listener is set on the indicator, so onPageSelected runs only on later page changes;
        // for that reason the first slide's background is applied by hand just above.
        indicator.setOnPageChangeListener(pageChangeListener);
        return view;
    }

    /**
     * Initialize graphic component and widget of layout, and load the info html into the web view.
     *
     * @param view used to initialize and find their component using id.
     */
    private void getControls(View view) {
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mainLayout = (LinearLayout) view.findViewById(R.id.view_container);
        weblayout = (LinearLayout) view.findViewById(R.id.weblayout);
        webView = (WebView) view.findViewById(R.id.infowebview);
        leftSlide = (ImageView) view.findViewById(R.id.ivleft);
        rightSlide = (ImageView) view.findViewById(R.id.ivright);

        // Stays null if opening or reading the asset throws; the stack trace is printed and the
        // null text still goes to the web view.
        String text = null;
        try {
            InputStream is;
            is = getActivity().getAssets().open("html/setting_about_info.html");
            // Bytes are decoded as ISO-8859-1 through an 8-character buffer, and each line gets a
            // newline added back because readLine strips line endings.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            text = sb.toString();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Loads the text as an HTML string with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }
}
