/*
 * Fills a medical-summary section with the patient's call records, using a route formatted with
 * the current doctor-patient value. For each call in the JSON array it adds a row with the
 * formatted date and "caller, duration", followed by an image strip when the call has images.
 * Clicking a strip hands its images to CDRImagesFragment through a static field and opens
 * CDRImageFragmentActivity. The image-loading callbacks do nothing.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Intent;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.activities.CDRImageFragmentActivity;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImagesLayout;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImageView;
import com.prinevio.ichframework.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patient's call records: who called, when and for how long, with the images taken during
 * the call. Tapping the images opens them full screen.
 */
public class CallDetailsFragment extends MsSectionFragment implements CDRImagesLayout.OnCDRImageClickListener,
        CDRImageView.ImageLoadingCallback {

    @Override
    protected String getRoute() {
        return String.format(getString(R.string.ms_call_records_route), AppSharedPref.getDoctorPatient(getActivity()));
    }

    @Override
    protected void showSection(Object message) {
        // Any other payload, null included, leaves the section empty.
        if (!(message instanceof JSONArray)) {
            return;
        }
        JSONArray calls = (JSONArray) message;
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.optJSONObject(i);
            addRow(DateUtils.getDateTimeInMediumFormat(call.optString("date")) + ":",
                    call.optString("caller") + ", " + call.optString("duration"));
            JSONArray images = call.optJSONArray("images");
            if (images != null && images.length() > 0) {
                CDRImagesLayout imagesLayout = new CDRImagesLayout(getActivity());
                // Gson turns the images array into CDRImage objects for the strip, and this
                // fragment handles the clicks.
                imagesLayout.initLayout(new Gson().fromJson(images.toString(), CDRImage[].class), this);
                sectionLayout.addView(imagesLayout);
            }
        }
    }

    @Override
    public void onOnCDRImageClick(CDRImage[] cdrImages) {
        // The images travel through a static field and not the intent, so the field has to be set
        // before the activity starts.
        CDRImagesFragment.images = cdrImages;
        startActivity(new Intent(getActivity(), CDRImageFragmentActivity.class));
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onImageLoadingFailed() {
    }
}
