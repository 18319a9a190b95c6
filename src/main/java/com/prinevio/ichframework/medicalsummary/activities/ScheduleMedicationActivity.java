/*
 * Hosts ScheduleFragment under a toolbar that this activity builds itself: a white bar, dark title
 * and icons, and a custom TextView as the title. getUiControls sets up the toolbar, action bar and
 * container, and must run before setToolbarTitle because it fills headerText. Fragments are shown
 * in fl_my_profile_container. Home/up finishes with RESULT_OK. The toolbar parts are public
 * fields, so other classes can reach them directly.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;

public class ScheduleMedicationActivity extends BaseFrameworkActivity {

    public Toolbar toolbar;
    public FrameLayout mContainerLayout;
    public TextView headerText;
    private View leftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass setContentView installs the outer layout holding the toolbar and the
        // fragment container. getUiControls can only find those views after this call.
        super.setContentView(R.layout.ex_medication_appcompact_toolbar);
        getUiControls();
        int screenType = getIntent().getIntExtra("screenType", 0);
        setToolbarTitle(getResources().getString(R.string.medications));
        callFragment(screenType);

    }

    /**
     * screenType defaults to 0; only that value loads ScheduleFragment, and any other leaves the
     * container empty.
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
                // The caller receives RESULT_OK with an empty Intent. The super call still runs
                // after finish().
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadFragment() {
        Bundle bundle = new Bundle();
        // The fragment gets isFrom = "active_medication", the same value the pillbox hosts pass.
        bundle.putString("isFrom", "active_medication");
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        scheduleFragment.setArguments(bundle);
        addFragment(scheduleFragment);
    }

    public void getUiControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title colour is black_11 to match the white background set on the next lines.
        toolbar.setTitleTextColor(Utils.getColor(ScheduleMedicationActivity.this, R.color.black_11));
        leftView = findViewById(R.id.left_view);
        // The background is painted before setSupportActionBar, so the action bar takes over a
        // toolbar that is already white.
        setColor(R.color.white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            final Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            // The white filter getWhiteUpArrow sets would win over a tint, so it is replaced.
            if (upArrow != null)
                upArrow.setColorFilter(Utils.getColor(ScheduleMedicationActivity.this, R.color.black_11), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden; the custom headerText view added below shows the title
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View customView = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = (TextView) customView.findViewById(R.id.backText);
            final Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                // The overflow icon is wrapped and mutated before tinting, so the dark tint stays
                // on this toolbar's copy.
                final Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapDrawable.mutate(), Utils.getColor(ScheduleMedicationActivity.this, R.color.black_11));
                toolbar.setOverflowIcon(wrapDrawable);
            }
            toolbar.addView(customView);
        }
        // Stored for callers that add views into the frame. Fragments reach the same id through
        // addFragment.
        mContainerLayout = (FrameLayout) findViewById(R.id.fl_my_profile_container);

    }


    public void setColor(int colorCode) {
        // The background is R.color.white whatever colorCode is passed.
        toolbar.setBackgroundColor(Utils.getColor(ScheduleMedicationActivity.this, R.color.white));
    }

    public void setToolbarTitle(String title) {
        // This throws if getUiControls has not run or found no support action bar, since
        // headerText is then null.
        headerText.setText(title);
    }

    public void addFragment(Fragment fragment) {
        // The fragment goes into fl_my_profile_container, the frame located in getUiControls.
        FragmentUtils.replaceFragmentWithoutStack2(ScheduleMedicationActivity.this, fragment, R.id.fl_my_profile_container);
    }
}
