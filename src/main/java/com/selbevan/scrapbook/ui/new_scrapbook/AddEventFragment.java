/*
 * Edits a scrapbook entry, or builds a new one, before it is sent. An existing entry arrives as
 * JSON in the arguments and is decoded in onCreateView. Its media list then becomes the strip's
 * list, and the gallery picker adds local pictures to that list. Saving builds a
 * ScrapbookEntryModel and passes it to PostPutAsyncTask together with whichever of the two hosts
 * is present, either the module fragment or AddEventActivity. The loading overlay is a static
 * field, shared by every live form.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.HorizontalListViewAdapters;

import java.util.ArrayList;

/**
 * The entry form: its text and its pictures. A new entry is posted with its first picture, each
 * further picture is added to it (PostPutAsyncTask); an edited entry has its text put first.
 * Uploaded pictures can be deleted from the strip.
 */
public class AddEventFragment extends Fragment {
    private static final String ARG_ENTRY = "entry";
    private static final int REQUEST_PICTURE = 201;
    /**
     * The form's loading overlay, shown while an entry or a picture is sent; null once the form's
     * view is destroyed.
     */
    public static LinearLayout progressBarLayout;
    /**
     * Null means the form is building a new entry. Otherwise it holds the entry being edited.
     */
    private ScrapbookEntryModel mEntry;
    /**
     * For an edited entry this is the same list object the entry holds, because
     * getMediaTypePathList returns its own field. Pictures added here therefore also land in
     * mEntry's list.
     */
    private ArrayList<MediaInfoModel> mMedia;
    private HorizontalListViewAdapters mMediaAdapter;
    private EditText mText;

    public static AddEventFragment newInstance(ScrapbookEntryModel entry) {
        AddEventFragment fragment = new AddEventFragment();
        Bundle args = new Bundle();
        // A new entry stores no argument, so onCreateView reads null and takes the new-entry path.
        if (entry != null)
            args.putString(ARG_ENTRY, new Gson().toJson(entry));
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isAddedToWindow() {
        return isAdded() && getView() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scrapbook_add_event, container, false);
        // The static overlay is repointed at this view each time a form is created. The latest
        // form's view wins.
        progressBarLayout = view.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.GONE);
        mText = view.findViewById(R.id.scrapbook_text);
        String json = getArguments() == null ? null : getArguments().getString(ARG_ENTRY);
        mEntry = json == null ? null : new Gson().fromJson(json, ScrapbookEntryModel.class);
        mMedia = mEntry == null ? new ArrayList<MediaInfoModel>() : mEntry.getMediaTypePathList();
        if (mEntry != null)
            mText.setText(mEntry.getText());
        // The third argument tells the strip whether an existing entry is being edited. The
        // adapter also gets this fragment.
        mMediaAdapter = new HorizontalListViewAdapters(mMedia, getActivity(), mEntry != null, this);
        ((GridView) view.findViewById(R.id.scrapbook_media)).setAdapter(mMediaAdapter);
        view.findViewById(R.id.scrapbook_add_photo).setOnClickListener(v ->
                FilePickerUtilsKt.takeImageFromGallery(this, REQUEST_PICTURE));
        view.findViewById(R.id.scrapbook_save).setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onDestroyView() {
        // The overlay is cleared only while it still belongs to this view. A newer form that has
        // already repointed the static field keeps its own overlay.
        if (getView() != null && progressBarLayout == getView().findViewById(R.id.common_layout))
            progressBarLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or another request code adds nothing.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            String path = FilePickerUtilsKt.getSelectedFilePath(data);
            if (path != null) {
                // The new picture is marked local (true), so the strip can tell it apart from
                // media the server already holds.
                mMedia.add(new MediaInfoModel("image", path, true));
                mMediaAdapter.notifyDataSetChanged();
            }
        }
    }

    private void save() {
        String text = mText.getText().toString().trim();
        // The text is trimmed first, so an entry of only spaces with no pictures counts as empty
        // and is refused.
        if (text.isEmpty() && mMedia.isEmpty()) {
            Toast.makeText(getActivity(), R.string.scrapbook_empty_entry, Toast.LENGTH_SHORT).show();
            return;
        }
        // Inside the module the activity check gives null. Inside AddEventActivity the parent
        // check gives null. The task receives both values.
        ScrapbookNewMainFragment module = getParentFragment() instanceof ScrapbookNewMainFragment
                ? (ScrapbookNewMainFragment) getParentFragment() : null;
        AddEventActivity host = getActivity() instanceof AddEventActivity ? (AddEventActivity) getActivity() : null;
        PostPutAsyncTask task = new PostPutAsyncTask(getActivity(), new ScrapbookEntryModel(text, mMedia), module, host);
        // An edit passes the entry id and "text". A new entry passes two empty strings.
        if (mEntry != null)
            task.execute(mEntry.getId(), "text");
        else
            task.execute("", "");
    }
}
