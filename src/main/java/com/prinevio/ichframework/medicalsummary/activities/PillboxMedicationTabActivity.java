/*
 * Builds its own toolbar screen instead of using the shared toolbar base class, then shows the
 * active-medication pillbox fragment. getUiControls finds the toolbar, makes it the support action
 * bar, replaces the built-in title with a custom TextView, and stores the FrameLayout container.
 * setContentView is overridden so later layouts are inflated into that container rather than
 * replacing the screen. setToolbarTitle and the overridden setContentView both use fields that
 * getUiControls fills, so it must run first.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;

public class PillboxMedicationTabActivity extends BaseFrameworkActivity {

    private Toolbar toolbar;
    private FrameLayout mContainerLayout;
    /**
     * This is assigned only when a support action bar exists, and setToolbarTitle dereferences it
     * without a check.
     */
    private TextView headerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass version installs the outer layout. The overridden setContentView would
        // try to add into mContainerLayout, which is still null at this point.
        super.setContentView(R.layout.appcompact_toolbar_med);
        getUiControls();
        int screenType = getIntent().getIntExtra("screenType", 0);
        setToolbarTitle(getResources().getString(R.string.mdcn_pillBox));
        callFragment(screenType);

    }

    /**
     * Only screenType 0 loads a fragment; other values leave the container empty.
     */
    private void callFragment(int screenType) {
        switch (screenType) {
            case 0:
                loadFragment();
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up sends RESULT_OK with an empty Intent and finishes. The super call still
                // runs afterwards.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("isFrom", "active_medication");
        MyMedicationPillboxFragmentNew myMedicationPillboxFragmentNew = new MyMedicationPillboxFragmentNew();
        myMedicationPillboxFragmentNew.setArguments(bundle);
        addFragment(myMedicationPillboxFragmentNew);
    }

    private void getUiControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(PillboxMedicationTabActivity.this, R.color.white));
        setColor(R.color.app_color);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            final Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden; headerText inside the custom view added below shows
            // the title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View customView = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = (TextView) customView.findViewById(R.id.backText);
            final Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                // The overflow icon is wrapped and mutated before tinting, so the white tint
                // applies to this toolbar's copy and not to a drawable shared with other views.
                final Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapDrawable.mutate(), Utils.getColor(PillboxMedicationTabActivity.this, R.color.white));
                toolbar.setOverflowIcon(wrapDrawable);
            }
            toolbar.addView(customView);
        }
        // This container is the same id that addFragment targets, so fragments and inflated
        // layouts share one frame.
        mContainerLayout = (FrameLayout) findViewById(R.id.fl_my_profile_container);

    }

    @Override
    public void setContentView(int layoutResId) {
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // the FrameLayout's defaults apply.
        final View view = LayoutInflater.from(this).inflate(layoutResId, null);
        mContainerLayout.addView(view);
    }

    private void addFragment(Fragment fragment) {
        FragmentUtils.replaceFragmentWithoutStack2(PillboxMedicationTabActivity.this, fragment, R.id.fl_my_profile_container);
    }

    private void setColor(int colorCode) {
        // colorCode is resolved through Utils.getColor, so the argument must be a color resource
        // id, not a color value.
        toolbar.setBackgroundColor(Utils.getColor(PillboxMedicationTabActivity.this, colorCode));
    }

    private void setToolbarTitle(String title) {
        headerText.setText(title);
    }
}
