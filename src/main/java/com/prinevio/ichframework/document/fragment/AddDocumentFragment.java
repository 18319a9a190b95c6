/*
 * Screen for adding or editing a document: the user enters a title, picks a category from a
 * spinner and attaches a file from the camera or the file picker, then saves through
 * DocumentWebServices. The picked file's path lives in the static Utils.mediaUploadFilePath, which
 * is reset when the view is created, set by onActivityResult and cleared by the delete button. In
 * edit mode, isAttachmentUpdated decides the save path: a put of title and category alone, or a
 * post of a new document followed by a delete of the old one. postCallBack finishes the activity
 * or starts that delete, and deleteCallBack hands a successful delete back to postCallBack so the
 * same finish path runs.
 */
package com.prinevio.ichframework.document.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.webservices.DocumentWebServices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddDocumentFragment extends BaseFragment {
    View view;
    EditText edtDocTitle;
    TextView txtDocument, txtSave, tv_fileName, tv_delete;
    Context mContext;
    AppCompatSpinner spnCategory;
    /**
     * Display labels for the spinner, parallel to categoryKeyList: the label and the key for a
     * category share one index, which both the selection listener and bindData depend on.
     */
    ArrayList<String> categoryList;
    ArrayList<String> categoryKeyList;
    ArrayAdapter adapterCategory;
    /**
     * Holds the category key once the spinner listener has run; if a label has no match in
     * categoryList, the raw label is kept instead.
     */
    String strCategory;
    private Uri fileUri;
    RelativeLayout attachmentFileNameLayout;
    boolean isEditMode, isAttachmentUpdated;
    /**
     * Stays empty in add mode, and the save check reads an empty id as a new document that must
     * have a file.
     */
    String documentId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_add_layout, container, false);
        mContext = getActivity();
        // The upload path is static, so it is cleared here to keep a file picked on an earlier
        // screen from being saved with this document.
        Utils.mediaUploadFilePath = "";
        Bundle b = getArguments();
        // The fragment must be created with arguments; the lists and the edit flag are read from
        // the bundle without a null check.
        categoryList = b.getStringArrayList("categoryList");
        categoryKeyList = b.getStringArrayList("categoryKeyList");
        isEditMode = b.getBoolean("isEditMode");
        // Views and the spinner adapter must exist before bindData runs, because bindData writes
        // into them.
        getUIControl(view);
        if (isEditMode) {
            documentId = b.getString("id");
            bindData(b);
            // While this flag stays false, saving in edit mode sends only the title and category
            // through putValues. A picked file sets it true and switches save to post-then-delete.
            isAttachmentUpdated = false;
            // The picker button stays disabled in edit mode until the existing file is removed
            // with the delete button, which enables it again.
            txtDocument.setEnabled(false);
        }

        return view;
    }

    void getUIControl(View view) {
        edtDocTitle = (EditText) view.findViewById(R.id.edtDocTitle);
        txtDocument = (TextView) view.findViewById(R.id.txtDocument);
        txtSave = (TextView) view.findViewById(R.id.txtSave);
        spnCategory = (AppCompatSpinner) view.findViewById(R.id.spnCategory);
        attachmentFileNameLayout = (RelativeLayout) view.findViewById(R.id.attachmentFileNameLayout);
        tv_fileName = (TextView) view.findViewById(R.id.tv_file_name);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        // The file name row is hidden until a file is picked or an existing one is bound in edit
        // mode.
        attachmentFileNameLayout.setVisibility(View.GONE);

        initSpinner(categoryList);
        setSaveClickEvent(txtSave);
        setDocumentClickEvent(txtDocument);
        setTvDeleteDocumentNameEvent(tv_delete);
    }

    void bindData(Bundle b) {
        String title = b.getString("title");
        String appCategory = b.getString("category");
        String docUrl = b.getString("url");
        // The stored value is a key, so its position is looked up in categoryKeyList; indexOf
        // returns -1 when the key is absent.
        int position = categoryKeyList.indexOf(appCategory);
        spnCategory.setSelection(position, true);
        edtDocTitle.setText(title);
        txtDocument.setText(mContext.getResources().getString(R.string.document_one_file_selected));
        // The name shown for an existing document is derived from its stored URL, since no local
        // file path exists yet.
        String fileName = FileUtils.getName(docUrl);
        tv_fileName.setText(fileName);
        attachmentFileNameLayout.setVisibility(View.VISIBLE);
    }

    void initSpinner(ArrayList<String> dataList) {
        // Position 0 is treated as a hint row: grey in the dropdown and not selectable there,
        // though it is still the spinner's starting selection.
        adapterCategory = new ArrayAdapter<String>(getActivity(), R.layout.cal_spinner_item, dataList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };


        adapterCategory.setDropDownViewResource(R.layout.cal_spinner_item);
        spnCategory.setAdapter(adapterCategory);
        setSpinerItemClickEvent();
    }

    void setSpinerItemClickEvent() {
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The chosen label is turned into its key by index. For labels ["Select Category",
                // "Lab"] and keys ["", "lab"], choosing position 1 gives label "Lab", found at
                // index 1, so strCategory becomes "lab".
                String item = parentView.getItemAtPosition(position).toString();
                strCategory = item;
                int index = categoryList.indexOf(strCategory);
                if (index != -1) {
                    strCategory = categoryKeyList.get(index);
                }

                // Picking a category hides the soft keyboard left open by the title field, if a
                // view still has focus.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    void setDocumentClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachmentDialog();
            }
        });
    }

    void setTvDeleteDocumentNameEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the file clears the shared upload path. The document then fails the
                // attachment check until another file is picked.
                attachmentFileNameLayout.setVisibility(View.GONE);
                // The picker text returns to the no-file message to match the hidden name row.
                txtDocument.setText(mContext.getResources().getString(R.string.document_no_file_selected));
                Utils.mediaUploadFilePath = "";
                isAttachmentUpdated = true;
                txtDocument.setEnabled(true);
            }
        });
    }

    /**
     * One callback serves the post, the put and, through deleteCallBack, the delete; success is
     * the string "1" in the "success" field.
     */
    WebServiceV2.WebServiceCallback postCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseBody) {
            if (responseBody != null) {
                try {
                    if (responseBody.optString("success").equals("1")) {
                        // A replaced attachment's old document is deleted only once the new one is
                        // saved; the delete's answer then comes back here to finish.
                        if (isEditMode && isAttachmentUpdated) {
                            isAttachmentUpdated = false;
                            deletePost();
                            return;
                        }
                        // RESULT_OK is set before finish so the calling screen can see that the
                        // list changed.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        if (isEditMode) {
                            Toast.makeText(mContext, getResources().getString(R.string.document_updated), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.document_saved), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On failure the server's message is shown and the screen stays open, so
                        // the user can save again.
                        Toast.makeText(mContext, responseBody.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse or UI errors are only logged, and a null response is ignored without
                    // any message.
                    LogUtils.LOGE("Exception in:", e.toString());
                }
            }
        }
    };

    void setSaveClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, title, attachment, category, and the first failure shows
                // its toast and stops the save.
                if (edtDocTitle.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.document_title_warning), Toast.LENGTH_SHORT).show();
                    return;
                } else if (Utils.mediaUploadFilePath.equals("") && (documentId.equals("") || isAttachmentUpdated)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.document_no_doc_attached), Toast.LENGTH_SHORT).show();
                    return;
                } else if (strCategory.equals("") || strCategory.equals("Select Category")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.document_please_select_cat), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isEditMode) {
                    // A changed attachment is replaced by posting the document again and then
                    // deleting the old one
                    if (isAttachmentUpdated) {
                        postValues();
                    } else {
                        putValues();
                    }

                } else {
                    postValues();
                }
            }
        });
    }

    private void selectFileFromPhone() {
        // Without storage permission the host activity is asked to request it with code 5 and
        // nothing else happens; the user must choose again after granting. The host must be a
        // CoreContainerActivity for this cast.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity) getActivity()).requestPermissions(5);
            return;
        }

        // Request code 3000 must match the branch in onActivityResult. The file picker copies the
        // chosen file and returns its path, which onActivityResult reads.
        FilePickerUtilsKt.selectFileFromGallery(this, 3000);
    }

    private void cameraIntent() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity) getActivity()).requestPermissions(0);
            return;
        }
        // The capture intent is only used to check that some camera app exists; if none resolves,
        // the tap does nothing.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            // Request code 101 must match the camera branch in onActivityResult.
            FilePickerUtilsKt.takePhoto(this, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = getActivity();
        String imageFileName = "";
        // A cancelled or failed pick changes nothing, so an earlier selection and the flag stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3000) {
                String path = FilePickerUtilsKt.getSelectedFilePath(data);
                // A null path leaves the upload path and the flag unchanged.
                if (path != null) {
                    Utils.mediaUploadFilePath = path;
                    imageFileName = FileUtils.getFileNameWithExt(path);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + imageFileName);
                    txtDocument.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                    isAttachmentUpdated = true;
                }
            } else if (requestCode == 101) {


                if (data != null) {
                    try {
                        String path = FilePickerUtilsKt.getSelectedFilePath(data);
                        if (path != null) {
                            imageFileName = FileUtils.getFileNameWithExt(path);
                            Utils.mediaUploadFilePath = path;
                            txtDocument.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                            isAttachmentUpdated = true;
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
            // The name row is shown after either branch, with an empty name when no path came
            // back.
            tv_fileName.setText(imageFileName);
            attachmentFileNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gathers every URI from a multi-item result, falls back to the single data URI, and returns
     * an empty list when the intent carries neither.
     */
    protected ArrayList<Uri> getUris(Intent intent) {
        ArrayList<Uri> pdfList = new ArrayList<Uri>();
        // Multiple selected items are returned as clip data
        if (intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }

            pdfList.addAll(uris);

        } else {
            if (intent.getData() != null) {

                pdfList.add(intent.getData());
            }
        }
        return pdfList;
    }

    void openAttachmentDialog() {
        // The options are later matched by their displayed text, so each needs a distinct string.
        final CharSequence[] items = {
                mContext.getResources().getString(R.string.take_photo),
                mContext.getResources().getString(R.string.choose_from_lib),
                mContext.getResources().getString(R.string.cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleForDocument);
        builder.setTitle(mContext.getResources().getString(R.string.add_attachment));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission result gates both actions; for the library choice the task name
                // is still stored even when permission is missing.
                boolean result = CarePlanUtils.checkPermission(mContext);
                if (items[item].equals(mContext.getResources().getString(R.string.take_photo))) {
                    if (result) {
                        cameraIntent();
                    }

                } else if (items[item].equals(mContext.getResources().getString(R.string.choose_from_lib))) {
                    CarePlanUtils.userChoosenTask = mContext.getResources().getString(R.string.choose_from_lib);
                    if (result) {
                        selectFileFromPhone();
                    }

                } else if (items[item].equals(mContext.getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    void postValues() {
        // A post creates a document from title, category and the "file" field; in edit mode it is
        // the first half of replacing the attachment.
        HashMap<String, String> fields = new HashMap<>();
        String documentTitle = edtDocTitle.getText().toString().trim();
        fields.put("file", "attachment");
        fields.put("title", documentTitle);
        fields.put("category", strCategory);
        // The service instance is destroyed before each request, so every call gets a fresh
        // instance built with this context.
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).postDocument(true, UserPreference.getUserData(mContext).getSessionToken(), postCallBack, fields, true);
    }

    void putValues() {
        // A put sends only title and category under documentId, so the stored file stays as it
        // was.
        HashMap<String, String> fields = new HashMap<>();
        String documentTitle = edtDocTitle.getText().toString().trim();
        fields.put("title", documentTitle);
        fields.put("category", strCategory);
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).putDocument(true, UserPreference.getUserData(mContext).getSessionToken(), postCallBack, documentId, fields);
    }

    /**
     * documentId still holds the old document's id, so this removes the one the new post replaced.
     */
    void deletePost() {
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).deleteDocument(true, UserPreference.getUserData(mContext).getSessionToken(), deleteCallBack, documentId);
    }

    /**
     * A successful delete is passed to postCallBack. The flag was cleared before deletePost ran,
     * so that callback takes the finish path and shows the updated toast instead of deleting
     * again.
     */
    WebServiceV2.WebServiceCallback deleteCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseBody) {
            if (responseBody != null) {
                try {
                    if (responseBody.optString("success").equals("1")) {
                        // The old document is deleted only after the new one was posted. If the
                        // delete fails, the server message is shown and the old document stays
                        // beside the new one.
                        postCallBack.onResponseRecieved(responseBody);
                    } else {
                        Toast.makeText(mContext, responseBody.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in:", e.toString());
                }
            }
        }
    };
}
