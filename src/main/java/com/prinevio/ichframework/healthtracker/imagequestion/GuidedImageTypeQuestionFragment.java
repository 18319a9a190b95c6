/*
 * Presents an image-upload health-tracker question: it shows the question's title and body, lets
 * the user take a photo or pick images from the library through a popup, uploads each result and
 * shows the uploaded images as horizontal thumbnails. A picker result comes back in
 * onActivityResult, keyed by request code. Each image is sent on its own through uploadImage to a
 * new HtImageHelper, and every ImageUrl that comes back goes through bindData into the shared
 * thumbnailAdapter. bindData then writes the adapter's selected images into the inherited
 * htQueItem, so that question object holds the answer. The views are set up in initViews, which
 * must run before bindData can show images.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.SelectImageTypePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuidedImageTypeQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuidedImageTypeQuestionFragment extends GuidedBaseQuestionFragment {


    private static final String TAG = "GuidedImageTypeQuestionFragment";
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Hidden until bindData receives a non-null image list; the delete callback hides it again.
     */
    private RecyclerView thumbRecycleView;
    private TextView uploadPhoto;
    /**
     * Null until the first list is bound, and set back to null by thumbnailAction.onDelete, which
     * makes the next bindData build a fresh adapter instead of appending.
     */
    private GuidedImageAdapter thumbnailAdapter = null;


    /**
     * With this constructor htQueItem stays null, so setData shows nothing until setHtQueItem
     * supplies a question.
     */
    public GuidedImageTypeQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * The question is kept only in the field, not in the arguments bundle, so it is not restored
     * when the framework recreates the fragment through the no-arg constructor.
     */
    public GuidedImageTypeQuestionFragment(HTQuestion htQueItem) {
        this.htQueItem = htQueItem;
    }


    /**
     * The bundle is empty, so a fragment made here has no question until setHtQueItem is called.
     */
    public static GuidedImageTypeQuestionFragment newInstance() {
        GuidedImageTypeQuestionFragment fragment = new GuidedImageTypeQuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.guided_ht__image_type_question, container, false);

        initViews(view);
        return view;
    }

    /**
     * Looks up the views, wires the upload text to the image-source popup, then fills them from
     * htQueItem; the recycler must be assigned before setData because setData can reach bindData.
     */
    private void initViews(View view) {
        title = view.findViewById(R.id.title);
        bodyTextView = view.findViewById(R.id.body_title);
        uploadPhoto = view.findViewById(R.id.upload_text);

        thumbRecycleView = view.findViewById(R.id.thumbnailRecycleView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(layoutManager);
        thumbRecycleView.setVisibility(View.GONE);
        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(v);
            }
        });

        Utility.setLinkOnText(title, getActivity());
        Utility.setLinkOnText(bodyTextView, getActivity());


        setData();

    }

    /**
     * Returns early when there is no question; otherwise fills the title and body, tags the upload
     * text with the question, and shows any images already stored on it.
     */
    private void setData() {
        if (htQueItem == null) {
            return;
        }
        setTitle();
        setBody();

        uploadPhoto.setTag(htQueItem);

        htQueItem.getDateSelected();
        if (htQueItem != null && htQueItem.getImageSelected() != null) {
            bindData(htQueItem.getImageSelected());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Replaces the question and shows its stored images. The argument must be non-null, and when
     * its image list is non-null the view must already exist, since bindData touches
     * thumbRecycleView.
     */
    @Override
    public void setHtQueItem(HTQuestion htQueItem) {
        super.setHtQueItem(htQueItem);
        bindData(htQueItem.getImageSelected());
    }

    /**
     * A null list leaves the view unchanged. When there is no adapter, or the recycler holds a
     * different one, a new adapter is built from the list; otherwise the list is appended with
     * addUri. For example, a first upload result [A] creates the adapter and a second result [B]
     * is appended to it. Either way the adapter's selection is then copied to the question.
     */
    private void bindData(List<ImageUrl> images) {
        if (images == null) {
            return;
        }
        thumbRecycleView.setVisibility(View.VISIBLE);
        if (thumbnailAdapter == null || thumbRecycleView.getAdapter() != thumbnailAdapter) {
            thumbnailAdapter = new GuidedImageAdapter(getActivity(), images);
            thumbRecycleView.setAdapter(thumbnailAdapter);
            thumbnailAdapter.setDeleteListener(thumbnailAction);
        }else{
            thumbnailAdapter.addUri(images);
        }
        updateImageSelection();

    }

    /**
     * Stores the adapter's current selection as the question's answer; thumbnailAdapter must be
     * non-null here, which bindData ensures before calling this.
     */
    private void updateImageSelection() {
        htQueItem.setImageSelected(thumbnailAdapter.getselectedImages());

    }

    /**
     * On delete, the thumbnail strip is hidden and the adapter dropped; the question's stored
     * images are not touched here.
     */
    GuidedImageAdapter.IThumbnailInterface thumbnailAction = new GuidedImageAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object obj) {

            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                thumbnailAdapter = null;
            }

        }

    };

    /**
     * Shows the source popup above the tapped view. Taking a photo needs both camera and storage
     * permission. Choosing from the library needs storage permission or, failing that,
     * document-management permission. When a check fails, these listeners start nothing.
     */
    private void selectImage(View view) {
        SelectImageTypePopup popupMenu = new SelectImageTypePopup(getActivity(), new SelectImageTypePopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {

                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    if (PermissionUtils.hasExternalSDPermission(getActivity())) {
                        try {
                            dispatchTakePictureIntent();
                        } catch (Exception e) {
                            LogUtils.LOGD("IMAGETYPE", "takePhotoClickListener: " + e.getMessage());
                        }
                    }
                }

            }

            @Override
            public void chooseFromLibrary() {
                if (PermissionUtils.hasExternalSDPermission(getActivity())) {
                    selectMultipleImage();
                } else {
                    if (PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                        selectMultipleImage();
                    }
                }
            }
        }, view);
        popupMenu.show(Gravity.TOP);
    }

    protected void chooseFromGallery() {
        if (PermissionUtils.hasExternalSDPermission(getActivity())) {
            startGaleryActivity();
        }
    }

    /**
     * Gallery pick under request code 1010, handled the same way as 111 in onActivityResult.
     */
    protected void startGaleryActivity() {
        FilePickerUtilsKt.selectMultipleImageFromGallery(this, 1010);
    }

    protected void startActivityWithCode(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Camera capture under request code 1009; its result is read as a file path, not a Uri.
     */
    protected void dispatchTakePictureIntent() {
        try {
            FilePickerUtilsKt.takePhoto(this, 1009);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Library pick from the popup under request code 111.
     */
    protected void selectMultipleImage() {
        FilePickerUtilsKt.selectMultipleImageFromGallery(this, 111);
    }

    /**
     * Dispatches on request code. For 111 and 1010, every returned Uri is uploaded in its own
     * call, so picking three images makes three uploads and three thumbnail updates. For 1009, the
     * one captured file path is uploaded. Cancelled results and unknown codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> uris = FilePickerUtilsKt.getUris(data);
                    Iterator<Uri> iterator = uris.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = iterator.next();
                        ArrayList<Uri> uris1 = new ArrayList<Uri>();
                        uris1.add(uri);
                        uploadImage(uris1);
                    }
                }
                break;

            case 1009:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = FilePickerUtilsKt.getSelectedFilePath(data);
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(filePath);
                    uploadImage(strings);
                }
                break;
            case 1010:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> uris = FilePickerUtilsKt.getUris(data);
                    Iterator<Uri> iterator = uris.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = iterator.next();
                        ArrayList<Object> singleUri = new ArrayList<>();
                        singleUri.add(uri);
                        uploadImage(singleUri);
                    }
                }
                break;

        }
    }

    /**
     * Collects every Uri from a multi-select ClipData, or the single data Uri when there is no
     * ClipData, or nothing at all; data must be non-null.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            ArrayList<Uri> paths = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item path = clipData.getItemAt(i);
                Uri uri = path.getUri();
                paths.add(uri);
            }
            uris.addAll(paths);
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Copies the items, either Uris or path strings, into a JSONArray and sends its text under the
     * attachment_with_path key. A result that is an ImageUrl is bound as a one-element list. Any
     * other result, such as the false that HtImageHelper sends on failure, shows a toast.
     */
    private void uploadImage(ArrayList<? extends Object> image) {

        ArrayList<Object> images = new ArrayList<>();
        images.addAll(image);

        int imageCount = images.size();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < imageCount; i++) {
            jsonArray.put(images.get(i));
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("attachment_with_path", jsonArray.toString());

        HtImageHelper htImageHelper = new HtImageHelper();
        htImageHelper.uploadImages(true, map, getContext(), new HtImageHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                try {
                    if (response != null && response instanceof ImageUrl) {
                        ArrayList<ImageUrl> listOfImages = new ArrayList<>();
                        ImageUrl image = (ImageUrl) response;
                        LogUtils.LOGD("GUIDED_SESSION_TEST", "Name " + image.getName() + " url " + image.getUrl());
                        listOfImages.add(image);
                        bindData(listOfImages);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.unable_to_upload_image), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, " onResponseRecieved() " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {

            }


        });


    }


}
