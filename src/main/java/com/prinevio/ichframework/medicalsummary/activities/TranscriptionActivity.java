/*
 * Shows TranscriptionFragment with the transcription title. On tablets it is a landscape,
 * dialog-themed window pinned to the top end with a transparent background. On phones it is a
 * portrait screen with the base theme.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.TranscriptionFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class TranscriptionActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation and theme are chosen before super.onCreate, where the theme is applied.
        if (Utils.isTablet(TranscriptionActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(TranscriptionActivity.this)) {
            // Placed after super.onCreate so the window exists; this moves the tablet dialog to
            // the top end corner.
            getWindow().getAttributes().gravity = Gravity.END | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        addTranscriptionFragment();
        // The title is set after the fragment is added; it is not derived from the fragment.
        setToolbarTitle(getResources().getString(R.string.Transcription));
    }

    private void addTranscriptionFragment() {
        addFragment(new TranscriptionFragment());
    }

}
