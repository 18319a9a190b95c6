/*
 * Shows a web page in a DiagnosisEMRCodeWebViewFragment. The toolbar title and the page address
 * come from the intent extras "title" and "weburl". On tablets the screen is a landscape dialog
 * pinned to the top end. On phones it is a portrait full screen.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.DiagnosisEMRCodeWebViewFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class EMRCodeActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Utils.isTablet(EMRCodeActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(EMRCodeActivity.this)) {
            getWindow().getAttributes().gravity = Gravity.END | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // getStringExtra returns null when an extra is absent. Both values are passed on without a
        // check, so a missing "weburl" reaches the fragment as null.
        setToolbarTitle(getIntent().getStringExtra("title"));
        addCodeWebView(getIntent().getStringExtra("weburl"));
    }

    private void addCodeWebView(String wevUrl) {
        DiagnosisEMRCodeWebViewFragment diagnosisEMRCodeWebViewFragment = new DiagnosisEMRCodeWebViewFragment();
        Bundle bundle = new Bundle();
        // The address is forwarded under the same "weburl" key it was read from, so the fragment
        // reads it from its arguments under that key.
        bundle.putString("weburl", wevUrl);
        diagnosisEMRCodeWebViewFragment.setArguments(bundle);
        addFragment(diagnosisEMRCodeWebViewFragment);
    }
}
