/*
 * Loads the care team's notes for the patient id kept in AppSharedPref through
 * HealthTrackerWebservice, and fills a LinearLayout with one inflated row per note. It reuses the
 * editable notes layouts, hiding the entry field, the save button and each row's delete icon. The
 * answer reaches listCallback, which rebuilds the rows from scratch.
 */
package com.prinevio.ichframework.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notes the care team wrote about the patient (the medical summary's notes module), newest
 * first; read only.
 */
public class DoctorNotesFragment extends Fragment {

    private static final String TAG = "DoctorNotesFragment";
    private Context mContext;
    private LinearLayout mNotesList;
    private TextView mEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_notes_view, container, false);
        mContext = getActivity();
        // the notes are written by the care team, not here
        view.findViewById(R.id.note_text).setVisibility(View.GONE);
        view.findViewById(R.id.note_save).setVisibility(View.GONE);
        mNotesList = view.findViewById(R.id.notes_list);
        mEmptyText = view.findViewById(R.id.noDataTextView);
        // The patient id is added as a query string to the route resource: route "r" and patient
        // "42" give "r?patientId=42".
        String route = getString(R.string.mp_doctor_add_notes_route) + "?patientId=" + AppSharedPref.getDoctorPatient(mContext);
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(mContext).getDoctorNotesData(true, listCallback,
                UserPreference.getUserData(mContext).getSessionToken(), route);
        return view;
    }

    private final WebServiceV2.WebServiceCallback listCallback = response -> {
        // The request can finish after the fragment is detached; its views and context are then
        // stale, so the answer is dropped.
        if (!isAdded()) {
            return;
        }
        mNotesList.removeAllViews();
        // Any answer other than success 1 with a "message" array, including a null response, is
        // logged and shown as an empty list.
        JSONArray notes = response == null || response.optInt("success") != 1 ? null : response.optJSONArray("message");
        if (notes == null) {
            LogUtils.LOGE(TAG, "doctor notes not loaded");
            notes = new JSONArray();
        }
        mEmptyText.setVisibility(notes.length() == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The loop keeps the server's order; nothing here sorts by date.
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            View row = inflater.inflate(R.layout.health_tracker_note_item, mNotesList, false);
            ((TextView) row.findViewById(R.id.note_text)).setText(note.optString("text"));
            ((TextView) row.findViewById(R.id.note_date)).setText(DateUtils.getDateTimeInMediumFormat(note.optString("dateCreated")));
            // Each row comes from the editable note item, so its delete icon is hidden.
            row.findViewById(R.id.note_delete).setVisibility(View.GONE);
            mNotesList.addView(row);
        }
    };
}
