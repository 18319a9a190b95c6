/*
 * Keeps one list of AttachmentModel thumbnails, shared with AttachmentItemRecyclerViewAdapter. The
 * list mixes attachments the item already had, built in onCreate and remembered in mKept, with
 * files picked through FilePickerUtilsKt in onActivityResult. uploadAttachments walks that list by
 * index. A kept entry becomes an UploadedFileModel from its stored Attachment with no network
 * call, and a picked file is sent through CarePlanWebService. The next index starts only from that
 * upload's callback. The count label is redrawn after each change the fragment makes to the list.
 */
package com.prinevio.ichframework.planofcare.view.add_task.attachment_utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.CopAttachmentFragmentItemListBinding;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentItemRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The attachments of a goal or task being written: those it already has and the files the patient
 * picks (a photo or a file), shown as thumbnails with a cross to take one off. uploadAttachments
 * sends the picked files one after another and then hands back every attachment, kept and new,
 * in the order shown. A failed upload stops there with a message, and nothing is handed back.
 */
public class AddAttachmentFragment extends Fragment {

    private static final String TAG = "AddAttachmentFragment";
    private static final String KEY_ATTACHMENTS = "keyAttachments";
    private static final String KEY_MULTIPLE = "keyMultiple";
    /**
     * Request codes for the two pickers; onActivityResult ignores every other code, so results
     * meant for other callers leave the list alone.
     */
    private static final int REQUEST_TAKE_PHOTO = 4101;
    private static final int REQUEST_SELECT_FILE = 4102;

    /**
     * Told the position of a thumbnail being taken off.
     */
    public interface INotificationListener {
        void callback(int position);
    }

    private CopAttachmentFragmentItemListBinding mBinding;
    private final ArrayList<AttachmentModel> mAttachments = new ArrayList<>();
    // the attachments the goal or task already has, by the thumbnail that shows them
    private final HashMap<AttachmentModel, Attachment> mKept = new HashMap<>();
    private AttachmentItemRecyclerViewAdapter mAdapter;
    private boolean mIsMultiple;

    /**
     * Starts with no attachments: the null list stored in the bundle reads back as null in
     * onCreate, so nothing is added.
     */
    public static AddAttachmentFragment newInstance(boolean isMultiple) {
        return newInstance(null, isMultiple);
    }

    /**
     * isMultiple keeps every file picked; otherwise a new pick replaces the one before.
     */
    public static AddAttachmentFragment newInstance(ArrayList<Attachment> attachments, boolean isMultiple) {
        AddAttachmentFragment fragment = new AddAttachmentFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ATTACHMENTS, attachments);
        args.putBoolean(KEY_MULTIPLE, isMultiple);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no flag in the bundle the fragment works in single-file mode.
            mIsMultiple = args.getBoolean(KEY_MULTIPLE, false);
            ArrayList<Attachment> attachments = (ArrayList<Attachment>) args.getSerializable(KEY_ATTACHMENTS);
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    AttachmentModel model = new AttachmentModel();
                    model.setPath(attachment.getUrl());
                    model.setfName(attachment.getName());
                    // String.valueOf turns a null url into the text "null" so the lookup still
                    // gets a string. The type is the url's extension, for example ".../a.pdf"
                    // gives "pdf". Unlike a picked file, it is not lowercased.
                    model.setType(MimeTypeMap.getFileExtensionFromUrl(String.valueOf(attachment.getUrl())));
                    // uploadFrom skips the upload only when this flag is set and mKept also holds
                    // the model.
                    model.setFromServer(true);
                    mAttachments.add(model);
                    mKept.put(model, attachment);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = CopAttachmentFragmentItemListBinding.inflate(inflater, container, false);
        mBinding.list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives the same mAttachments list this fragment adds to, and its position
        // callback only redraws the count label.
        mAdapter = new AttachmentItemRecyclerViewAdapter(mAttachments, getActivity(), position -> showCount());
        mBinding.list.setAdapter(mAdapter);
        showCount();
        return mBinding.getRoot();
    }

    private void showCount() {
        // Returns early when called before onCreateView has inflated the binding.
        if (mBinding == null) {
            return;
        }
        int count = mAttachments.size();
        // The label hides at zero. For three items, the plural resource gets 3 both to choose its
        // quantity form and to fill its placeholder.
        mBinding.txtAttachment.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mBinding.txtAttachment.setText(getResources().getQuantityString(R.plurals.my_plan_attachment_count, count, count));
    }

    /**
     * The form's "add attachment" tap: take a photo or choose a file.
     */
    public void onAttachmentViewClick(View view) {
        // Positions 0 and 1 start a picker; position 2, cancel, only closes the dialog.
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_lib), getString(R.string.cancel)};
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.add_attachment)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        FilePickerUtilsKt.takePhoto(this, REQUEST_TAKE_PHOTO);
                    } else if (which == 1) {
                        FilePickerUtilsKt.selectFileFromGallery(this, REQUEST_SELECT_FILE);
                    } else {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Foreign request codes, cancelled picks and results without data leave the list as it
        // was.
        if ((requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_FILE)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // the picked content is copied into the app's files, from where it is uploaded
        for (Uri uri : FilePickerUtilsKt.getUris(data)) {
            File file = FilePickerUtilsKt.getFileFromUri(uri, requireContext());
            if (file == null) {
                Toast.makeText(getActivity(), R.string.document_please_select_actual_doc, Toast.LENGTH_SHORT).show();
                continue;
            }
            // In single mode the list is cleared before each added file. So of several returned
            // uris only the last stays, and an attachment already on the server is dropped from
            // the list too.
            if (!mIsMultiple) {
                mAttachments.clear();
            }
            AttachmentModel model = new AttachmentModel();
            model.setPath(file.getAbsolutePath());
            model.setfName(file.getName());
            // Lowercased so that a file named "IMG.JPG" gets the type "jpg".
            model.setType(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.US));
            model.setFromServer(false);
            mAttachments.add(model);
        }
        if (mAdapter != null) {
            // A full refresh is needed because any number of rows may have been added, or the
            // whole list replaced.
            mAdapter.notifyDataSetChanged();
        }
        showCount();
    }

    public void uploadAttachments(iUploadAttachmentListener listener) {
        // Starts at index 0 with a new result list. Each step appends at most one entry, so the
        // results keep the thumbnails' order.
        uploadFrom(0, new ArrayList<>(), listener);
    }

    private void uploadFrom(int index, ArrayList<UploadedFileModel> files, iUploadAttachmentListener listener) {
        // Reaching the end hands back the collected list; an empty thumbnail list reaches it at
        // once and yields an empty list.
        if (index >= mAttachments.size()) {
            listener.callback(files);
            return;
        }
        AttachmentModel model = mAttachments.get(index);
        Attachment kept = mKept.get(model);
        // Both checks are needed: a model marked fromServer but missing from mKept falls through
        // and is uploaded from its path.
        if (model.isFromServer() && kept != null) {
            UploadedFileModel file = new UploadedFileModel();
            file.set_id(kept.get_id());
            file.setLanguage(kept.getLanguage());
            file.setName(kept.getName());
            file.setUrl(kept.getUrl());
            files.add(file);
            uploadFrom(index + 1, files, listener);
            return;
        }
        // The shared web service is destroyed before each upload and fetched again with the
        // current activity.
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(getActivity()).uploadAttachment(true, (JSONObject response) -> {
            // A reply that arrives after the fragment is detached is dropped, so the chain stops
            // and the listener is never called.
            if (!isAdded()) {
                return;
            }
            JSONObject message = response == null ? null : response.optJSONObject(Constants.MESSAGE_KEY);
            // Success needs the success flag equal to 1 and a message object, which Gson turns
            // into the UploadedFileModel for this position.
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1 && message != null) {
                files.add(new Gson().fromJson(message.toString(), UploadedFileModel.class));
                uploadFrom(index + 1, files, listener);
            } else {
                LogUtils.LOGE(TAG, "upload failed: " + response);
                Toast.makeText(getActivity(), R.string.error_while_updating, Toast.LENGTH_SHORT).show();
            }
        }, model.getPath());
    }
}
