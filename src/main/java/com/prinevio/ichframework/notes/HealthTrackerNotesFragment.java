/*
 * Lists, adds, edits and deletes the patient's health tracker notes through
 * HealthTrackerWebservice. mEditNoteId is the only edit state: while it is null, save posts a new
 * note; when it holds an id, save edits that note. Save and delete both answer to changeCallback,
 * which on success clears the field and edit state and reloads the list. listCallback then
 * rebuilds every row from scratch, so rows never go stale against the server.
 */
package com.prinevio.ichframework.notes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The health tracker's notes: the patient's diary entries of type "healthtracker", newest first.
 * A note is added from the field at the top; tapping a note puts it in the field to be changed
 * and saved; its delete icon removes it.
 */
public class HealthTrackerNotesFragment extends Fragment {

    private static final String TAG = "HealthTrackerNotesFragment";
    private Context mContext;
    private EditText mNoteText;
    private TextView mSaveButton;
    private LinearLayout mNotesList;
    private TextView mEmptyText;
    /**
     * Id of the note being edited, set by tapping a row and cleared after any successful change;
     * null means add mode.
     */
    private String mEditNoteId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_notes_view, container, false);
        mContext = getActivity();
        mNoteText = view.findViewById(R.id.note_text);
        mSaveButton = view.findViewById(R.id.note_save);
        mNotesList = view.findViewById(R.id.notes_list);
        mEmptyText = view.findViewById(R.id.noDataTextView);
        mSaveButton.setOnClickListener(v -> saveNote());
        loadNotes();
        return view;
    }

    /**
     * Read on each request, so the token saved in UserPreference at that moment is sent.
     */
    private String sessionToken() {
        return UserPreference.getUserData(mContext).getSessionToken();
    }

    private void loadNotes() {
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(mContext).getNotesData(true, listCallback, sessionToken());
    }

    private void saveNote() {
        // The text is trimmed, so a note of only spaces gets a toast and no request is sent.
        String text = mNoteText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.showToastMsg(mContext, getString(R.string.ht_note_empty));
            return;
        }
        HealthTrackerWebservice.destroy();
        // The id stays set until a change succeeds, so after a failed edit the next save again
        // edits the same note.
        if (mEditNoteId == null) {
            HealthTrackerWebservice.getInstance(mContext).postNotesData(true, changeCallback, sessionToken(), text);
        } else {
            HealthTrackerWebservice.getInstance(mContext).editNotesData(true, changeCallback, sessionToken(), mEditNoteId, text);
        }
    }

    private void deleteNote(String noteId) {
        HealthTrackerWebservice.destroy();
        // Deleting leaves mEditNoteId unchanged itself; a successful delete reaches
        // changeCallback, which clears it along with the field.
        HealthTrackerWebservice.getInstance(mContext).deleteNotesData(true, changeCallback, sessionToken(), noteId);
    }

    private final WebServiceV2.WebServiceCallback changeCallback = response -> {
        // The request can finish after the fragment is detached; the answer is then ignored rather
        // than touching stale views.
        if (!isAdded()) {
            return;
        }
        // On failure the field text and edit mode are kept and only a toast is shown.
        if (response != null && response.optInt("success") == 1) {
            mEditNoteId = null;
            mNoteText.setText("");
            mSaveButton.setText(R.string.ht_add_note);
            loadNotes();
        } else {
            Utils.showToastMsg(mContext, getString(R.string.status_error_msg_2));
        }
    };

    private final WebServiceV2.WebServiceCallback listCallback = response -> {
        if (!isAdded()) {
            return;
        }
        mNotesList.removeAllViews();
        // A null response or one other than success 1 with a "message" array is logged and shown
        // as no notes.
        JSONArray notes = response == null || response.optInt("success") != 1 ? null : response.optJSONArray("message");
        if (notes == null) {
            LogUtils.LOGE(TAG, "notes not loaded");
            notes = new JSONArray();
        }
        mEmptyText.setVisibility(notes.length() == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < notes.length(); i++) {
            // Each row's click and delete listeners capture their own note object from this
            // iteration.
            final JSONObject note = notes.optJSONObject(i);
            View row = inflater.inflate(R.layout.health_tracker_note_item, mNotesList, false);
            ((TextView) row.findViewById(R.id.note_text)).setText(note.optString("text"));
            ((TextView) row.findViewById(R.id.note_date)).setText(DateUtils.getDateTimeInMediumFormat(note.optString("dateCreated")));
            // Tapping a row enters edit mode: its id and text move into the field, and the button
            // reads as save instead of add.
            row.setOnClickListener(v -> {
                mEditNoteId = note.optString("id");
                mNoteText.setText(note.optString("text"));
                mSaveButton.setText(R.string.ht_save_note);
            });
            // A row can be deleted at any time, even while another note is being edited.
            row.findViewById(R.id.note_delete).setOnClickListener(v -> deleteNote(note.optString("id")));
            mNotesList.addView(row);
        }
    };
}
