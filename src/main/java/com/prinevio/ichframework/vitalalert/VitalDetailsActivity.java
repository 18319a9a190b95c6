package com.prinevio.ichframework.vitalalert;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;

/**
 * Hosts a vital's history (VitalDetailsFragment, declared in the layout). Extras: "LOOKUP", the
 * vitals to show as tabs (ArrayList of VitalsDataModel), and "key", the vital shown first.
 */
public class VitalDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_vital_details_activity);
    }
}
