/*
 * Builds the Near Me option bar by inflating one of two button layouts into itself, chosen from
 * the stored has-cancer flag and whether the app is the doctor app. It then exposes the pharma,
 * hospitals and oncology buttons as public fields for callers to wire up.
 */
package com.prinevio.ichframework.community.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.MyCommunityUtils;

/**
 * Nearme option menu view Pharma,Hospital & Oncology
 *
 */

public class NearmeOptionsView extends LinearLayout {
    private boolean hasCancer;
    public Button pharmaButton;
    public Button hospitalsButton;
    public Button oncologyButton;
    private Context mContext;

    public NearmeOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The flag is read from storage once, at construction, and kept in the field; the layout
        // with doctors is used only when it is true and this is not the doctor app.
        if ((hasCancer = MyCommunityUtils.getHasCancer(context)) && !AppSharedPref.isDoctorApp(mContext)) {
            LayoutInflater.from(context).inflate(R.layout.nearme_options_with_doctors, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.nearme_options_without_doctors, this);
        }
        pharmaButton = (Button) findViewById(R.id.pharmaButton);
        hospitalsButton = (Button) findViewById(R.id.hospitalsButton);
        oncologyButton = (Button) findViewById(R.id.oncologyButton);

    }

}
