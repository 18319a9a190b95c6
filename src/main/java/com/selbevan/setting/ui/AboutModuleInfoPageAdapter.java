/*
 * Builds one page for each module slide: its title and info text over its background picture. The
 * count and the pages come from the list passed in. The layouts and arrows are kept as fields when
 * the adapter is constructed. A page is the inflated view itself, added in instantiateItem and
 * removed in destroyItem.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * The about slider's pages: a module's name and info over its picture. The screen's layouts and
 * arrows are handed in with the slides; the screen itself changes them as pages are selected.
 */
public class AboutModuleInfoPageAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<ModuleInfo> mSliders;
    private final LinearLayout mMainLayout;
    private final LinearLayout mWebLayout;
    private final ImageView mLeftSlide;
    private final ImageView mRightSlide;

    public AboutModuleInfoPageAdapter(Context context, ArrayList<ModuleInfo> sliders, LinearLayout mainLayout,
                                      LinearLayout webLayout, ImageView leftSlide, ImageView rightSlide) {
        mContext = context;
        mSliders = sliders;
        mMainLayout = mainLayout;
        mWebLayout = webLayout;
        mLeftSlide = leftSlide;
        mRightSlide = rightSlide;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list. If the list changes, the pager must be told
        // through notifyDataSetChanged.
        return mSliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching it, then added by hand below, so the pager
        // controls when it goes into the container.
        View page = LayoutInflater.from(mContext).inflate(R.layout.setting_about_page, container, false);
        ModuleInfo info = mSliders.get(position);
        ((TextView) page.findViewById(R.id.about_module_title)).setText(info.getTitle());
        ((TextView) page.findViewById(R.id.about_module_text)).setText(info.getInfo());
        // getModuleImage is used as a drawable resource id for the page background.
        page.setBackgroundResource(info.getModuleImage());
        container.addView(page);
        // Returning the view itself is what lets isViewFromObject match pages by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
