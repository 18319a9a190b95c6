/*
 * Support-ticket form: the user enters a subject and description, attaches files from the gallery,
 * a camera photo or a video, and sends them with the menu's send item. Picked files are added to
 * attachmentModelArrayList, which backs the horizontal attachment list. Sending validates both
 * fields, shows a progress overlay, then uploads attachments one at a time through uploadFile,
 * each success adding a token to uploadsToken and removing the item, before postSubmitReqeust
 * builds the ticket with those tokens and a set of custom fields. A successful post finishes the
 * hosting activity with RESULT_OK; a failure hides the overlay and leaves the form for another
 * try.
 */
package com.prinevio.ichframework.support.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerUtilsKt;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.support.SupportRequestService;
import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.support.view.adapter.AttachmentItemSupportAdapter;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;
import com.prinevio.ichframework.support.view.model.myticketmodel.Comment;
import com.prinevio.ichframework.support.view.model.myticketmodel.Custom_fields;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.Ticket;
import com.prinevio.ichframework.support.view.model.myticketmodel.Via;
import com.prinevio.ichframework.support.view.model.uploadimage.UploadIamgeResponse;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.AddAttachmentPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppSubmitRequestFragment extends BaseFragment {


    private Context context;
    private SupportRequestService mSupportRequestService;
    private EditText edtSubject, edtDescription;

    /**
     * Chooses the list layout in initView; at 1 or below the attachments scroll in a single
     * horizontal row.
     */
    private int mColumnCount = 1;
    private View rootView;

    /**
     * Attachments still to upload, in pick order; the adapter shares this list, and uploadFile
     * removes each item from the front once it is sent.
     */
    private ArrayList<AttachmentModel> attachmentModelArrayList;
    private AttachmentItemSupportAdapter attachmentItemRecyclerViewAdapter;
    private RecyclerView recyclerView;
    private LinearLayout common_layout;

    /**
     * Rebuilt from scratch on every post.
     */
    ArrayList<Custom_fields> custom_fields;

    private LinearLayout bottomLayout;

    /**
     * Upload tokens in upload order; created on the first send that has attachments and kept
     * across retries, so it stays null if no send has had any.
     */
    private ArrayList<String> uploadsToken;
    /**
     * Captured at send time so the upload chain can post with the same values after its last
     * upload.
     */
    private String subject, description, zendeskUserId;
    /**
     * Handed to the adapter, which calls it back; once the list has become empty the attachment
     * bar is hidden.
     */
    private iNotificationListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.support_submit_rq, container, false);

        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();

        setHasOptionsMenu(true);

        context = getActivity();

        initView(rootView);


        return rootView;
    }

    /**
     * Must run after the layout is inflated; it creates the list and adapter that
     * setAttachmentData and uploadFile rely on.
     */
    void initView(View rootView) {

        common_layout = rootView.findViewById(R.id.common_layout);
        // The overlay is shown only while a send is in progress.
        common_layout.setVisibility(View.GONE);

        ImageView btnAttachment = rootView.findViewById(R.id.attachment);
        edtSubject = rootView.findViewById(R.id.edtSubject);
        edtDescription = rootView.findViewById(R.id.edtDescription);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        // The attachment bar appears when the first attachment is added.
        bottomLayout.setVisibility(View.GONE);


        listener = new iNotificationListener() {
            @Override
            public void callback(int messageId) {
                Log.e("size", "" + messageId);
                if (attachmentModelArrayList.size() <= 0) {
                    if (bottomLayout.getVisibility() == bottomLayout.VISIBLE) {
                        bottomLayout.setVisibility(bottomLayout.GONE);
                    }
                }

            }
        };

        btnAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(view);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerViewHorizontal);
        if (mColumnCount <= 1) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
        } else {
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        attachmentModelArrayList = new ArrayList<>();
        attachmentItemRecyclerViewAdapter = new AttachmentItemSupportAdapter(attachmentModelArrayList, getActivity(), listener);

        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);


    }

    /**
     * Replaces the save item's title with the send label and tints it with the app color.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.save_menu, menu);

        MenuItem item = menu.getItem(0);

        MenuItem done_item = menu.findItem(R.id.menu_save);

        if (done_item != null)
            done_item.setTitle(context.getResources().getString(R.string.my_inbox_action_send));

        Utils.applyFontToMenuItem(getActivity(), done_item, Utils.getColor(getActivity(), R.color.app_color));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {

            // While the overlay is up a send is already on its way; a second one would upload its
            // attachments or post its ticket again.
            if (common_layout.getVisibility() == View.VISIBLE) {
                return true;
            }

            Utils.hideKeypad(getActivity());


            subject = edtSubject.getText().toString();
            description = edtDescription.getText().toString();
            // The stored support user must already be present here, as saved by UserOrgManager
            // after a successful bind.
            zendeskUserId = UserPreference.getZendeskUserData(getActivity()).getId();


            // TextUtils.isEmpty checks only for null or length zero, so whitespace-only text
            // passes.
            if (TextUtils.isEmpty(subject)) {
                edtSubject.setError(context.getResources().getString(R.string.Subject_is_empty));
                edtSubject.requestFocus();
                edtSubject.setFocusableInTouchMode(true);
                // Returning before the overlay is shown means nothing is uploaded or posted.
                return false;
            }

            if (TextUtils.isEmpty(description)) {
                edtDescription.setError(context.getResources().getString(R.string.Description_is_empty));
                edtDescription.requestFocus();
                edtDescription.setFocusableInTouchMode(true);
                return false;
            }

            // The progress overlay stays visible until the post, or a failed upload, hides it.
            common_layout.setVisibility(View.VISIBLE);

            if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {

                // Tokens are collected in upload order; those an earlier try uploaded are kept.
                if (uploadsToken == null) {
                    uploadsToken = new ArrayList<>();
                }

                // Only the first attachment is started here; uploadFile continues with the rest
                // from its own callback.
                uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
            } else {

                postSubmitReqeust(subject, description, zendeskUserId);
            }


        }
        // Every path that starts a send also ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and posts the ticket. Each custom field pairs a fixed id with a value taken from the
     * stored user, build settings or the device; requester and submitter are both the stored
     * support user id, and the status is open.
     */
    private void postSubmitReqeust(String subject, String description, String zendeskUserId) {

        custom_fields = new ArrayList<>();

        /*User groups */
        String accountIs = "";


        if (UserPreference.getUserData(getActivity()).getAccountName() != null) {
            accountIs = UserPreference.getUserData(getActivity()).getAccountName();
            // Every non-word character becomes an underscore, then the text is lowercased; for
            // example North Clinic-2 becomes north_clinic_2. A null account name leaves an empty
            // value.
            accountIs = accountIs.replaceAll("\\W", "_").toLowerCase();
        }

        Custom_fields userType = new Custom_fields();
        userType.setId("360017433452");
        userType.setValue(accountIs);


        /*User groups2 */
        String parentAccountIs = UserPreference.getUserData(getActivity()).getParentAccountName();

        // A null or empty parent account name falls back to the already normalized account value.
        if (parentAccountIs != null && parentAccountIs.length() > 0) {
            parentAccountIs = UserPreference.getUserData(getActivity()).getParentAccountName();
            parentAccountIs = parentAccountIs.replaceAll("\\W", "_").toLowerCase();
        } else
            parentAccountIs = accountIs;


        Custom_fields userGroup2 = new Custom_fields();
        userGroup2.setId("360047378292");
        userGroup2.setValue(parentAccountIs);


        /*Environment */
        Custom_fields environment = new Custom_fields();
        environment.setId("25306206");
        // dev and debug, in any letter case, are sent as development; any other environment name
        // is sent unchanged.
        if (Constants.ENVIRONMENT.equalsIgnoreCase("dev") || Constants.ENVIRONMENT.equalsIgnoreCase("debug")) {
            environment.setValue("development");
        } else {
            environment.setValue(Constants.ENVIRONMENT);
        }


        /*Platform */
        Custom_fields platform = new Custom_fields();
        platform.setId("24398743");
        // The value distinguishes the doctor build from the patient build.
        boolean isDoctor = AppSharedPref.isDoctorApp(getActivity());

        if (isDoctor) {
            platform.setValue("android_doctor");
        } else {
            platform.setValue("android_patient");
        }

        // Manufacturer and model joined by a space.
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

        Custom_fields deviceDetails = new Custom_fields();
        deviceDetails.setId("4416471478676");
        deviceDetails.setValue(deviceName);


        String osName = Utils.getVersionCodeName();

        // Android, the release string and the code name from Utils, each separated by a space.
        String releaseVersion = "Android " + Build.VERSION.RELEASE + " " + osName;

        Custom_fields osVersion = new Custom_fields();
        osVersion.setId("4416471712916");
        osVersion.setValue(releaseVersion);


        // The fields are sent in this order, which differs from the order they were built in.
        custom_fields.add(userType);
        custom_fields.add(environment);
        custom_fields.add(platform);
        custom_fields.add(userGroup2);
        custom_fields.add(deviceDetails);
        custom_fields.add(osVersion);


        final PostTicketRequest postTicketRequest = new PostTicketRequest();
        Ticket ticket = new Ticket();
        ticket.setSubject(subject);
        ticket.setStatus("open");
        ticket.setRequester_id(zendeskUserId);
        ticket.setSubmitter_id(zendeskUserId);

        Comment comment = new Comment();
        comment.setBody(description);
        // Holds the tokens of every upload finished since the fragment was created; it is null
        // when no send had attachments.
        comment.setUploads(uploadsToken);
        ticket.setComment(comment);
        ticket.setCustom_fields(custom_fields);

        Via via = new Via();
        via.setChannel("mobile");
        ticket.setVia(via);

        postTicketRequest.setTicket(ticket);


        mSupportRequestService.postTicket(postTicketRequest).enqueue(new Callback<PostTicketResponse>() {
            @Override
            public void onResponse(Call<PostTicketResponse> call, Response<PostTicketResponse> response) {
                // The user may have left the screen while the ticket was sent.
                if (!isAdded()) {
                    return;
                }

                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.Request_submitted), Toast.LENGTH_SHORT).show();
                    common_layout.setVisibility(View.GONE);
                    // Returns the activity's own launch intent as result data, so the caller sees
                    // RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                    getActivity().finish();
                } else {
                    common_layout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PostTicketResponse> call, Throwable t) {
                // A network failure only hides the overlay and logs; unlike an error status it
                // shows no message.
                Log.e("Error::", t.toString());
                common_layout.setVisibility(View.GONE);
            }
        });

    }


    private void selectFileFromPhone() {
        // Without read-storage permission this returns and no picker opens; request code 3000 is
        // matched in onActivityResult.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        FilePickerUtilsKt.selectFileFromGallery(AppSubmitRequestFragment.this, 3000);
    }

    private void cameraIntent() {

        // Opens the camera only when camera permission is held; request code 101.
        if (PermissionUtils.hasCameraPermission(getActivity())) {
            FilePickerUtilsKt.takePhoto(this, 101);
        }

    }

    private void cameraVideoIntent() {
        // Request code 102; there is no camera-permission check here, only the gate in
        // selectImage.
        FilePickerUtilsKt.takeVideo(this, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final FragmentActivity activity = getActivity();
        // Only RESULT_OK results for the three request codes used above add an attachment, so a
        // cancelled pick changes nothing. Both branches also store the path in the static
        // Utils.mediaUploadFilePath.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3000) {
                final String path = FilePickerUtilsKt.getSelectedFilePath(data);
                Utils.mediaUploadFilePath = path;
                final String fileNameWithExt = FileUtils.getFileNameWithExt(path);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + fileNameWithExt);
                setAttachmentData(path, fileNameWithExt);
            } else if (requestCode == 101 || requestCode == 102) {
                String path = FilePickerUtilsKt.getSelectedFilePath(data);
                String fileNameWithExt = FileUtils.getFileNameWithExt(path);
                Utils.mediaUploadFilePath = path;
                setAttachmentData(path, fileNameWithExt);
            }
        }
    }

    private void setAttachmentData(String path, String fName) {
        // The type is the extension of the file URI; for example a path ending in report.pdf gives
        // pdf.
        String fileType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());

        Log.e("Path", path);
        AttachmentModel attachment = new AttachmentModel();
        attachment.setPath(path);
        attachment.setfName(fName);
        attachment.setType(fileType);
        attachment.setFromServer(false);
        // Each call appends, so picking the same file twice lists it and uploads it twice.
        attachmentModelArrayList.add(attachment);
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void selectImage(View v) {
        // Permission is checked once, when the popup is built; if it was not granted, each choice
        // does nothing.
        final boolean result = CarePlanUtils.checkPermission(context);
        final AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(context, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (result) {
                    cameraIntent();
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (result) {
                    cameraVideoIntent();
                }

            }

            @Override
            public void chooseFromLibrary() {
                if (result) {
                    selectFileFromPhone();
                }
            }
        }, v);

        addAttachmentPopup.show(rootView);
    }


    /**
     * Uploads one file and, from its callback, either the next attachment or the ticket, so
     * uploads run strictly one after another in list order. With attachments A and B: A uploads,
     * its token is added and A is removed, B follows the same way, and with the list empty the
     * ticket is posted with both tokens.
     */
    private void uploadFile(String path, final String fName) {


        final File file = new File(path);

        MediaType mediaType = MediaType.parse("application/octet-stream");

        RequestBody image = null;
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // The buffer size comes from available(); the loop keeps reading until the buffer is
            // full or the stream ends, because a single read may return fewer bytes.
            byte[] myByteArray = new byte[fileInputStream.available()];
            int offset = 0;
            int read;
            while (offset < myByteArray.length
                    && (read = fileInputStream.read(myByteArray, offset, myByteArray.length - offset)) != -1) {
                offset += read;
            }

            image = RequestBody.create(mediaType, myByteArray);

        } catch (IOException e) {
            // A read error aborts the send before any request is made.
            e.printStackTrace();
            common_layout.setVisibility(View.GONE);
            Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The body is typed octet-stream, while the call passes the file name and
        // application/binary as separate arguments.
        Call<UploadIamgeResponse> uploadIamgeResponseCall = mSupportRequestService.uploadImage(image, fName, "application/binary");
        uploadIamgeResponseCall.enqueue(new Callback<UploadIamgeResponse>() {
            @Override
            public void onResponse(Call<UploadIamgeResponse> call, Response<UploadIamgeResponse> response) {
                // Once the user has left the screen, the chain stops here.
                if (!isAdded()) {
                    return;
                }


                if (response.isSuccessful()) {

                    if (attachmentModelArrayList != null) {


                        // The token is added before the item is removed, so tokens follow
                        // attachment order.
                        uploadsToken.add(response.body().getUpload().getToken());


                        attachmentModelArrayList.remove(0);

                        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

                        if (attachmentModelArrayList.size() > 0) {

                            uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());

                        } else {

                            postSubmitReqeust(subject, description, zendeskUserId);

                        }

                    }

                } else {
                    // The failed item and the ones after it stay in the list and the earlier
                    // tokens are kept, so the next send resumes with that item.
                    common_layout.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadIamgeResponse> call, Throwable t) {

                Log.e("error", t.toString());
                // A network failure leaves the list and tokens as they were, just like an error
                // status.
                common_layout.setVisibility(View.GONE);
                Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
