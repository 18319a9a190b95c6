/*
 * Collects a feedback subject, a description and optional attachments, and submits them as a
 * support ticket through SupportRequestService. Attachments come back from the file picker, a
 * camera photo or a camera video through onActivityResult. They go into attachmentModelArrayList
 * and show in a horizontal RecyclerView strip that appears on the first add. Pressing send checks
 * both fields and shows common_layout as the loading layer. It then either posts the ticket at
 * once or runs the uploadFile chain, which empties the list and gathers upload tokens before it
 * calls postSubmitReqeust. destinationFile carries the camera output path across recreation
 * through the saved instance state.
 */
package com.prinevio.ichframework.support.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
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
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment {

    private SupportRequestService mSupportRequestService;
    private Context context;
    private EditText edtSubject, edtDescription;
    private iNotificationListener listener;

    /**
     * fileUri and destinationFile name the file the camera app writes to. For request codes 101
     * and 102, onActivityResult reads the path back from destinationFile.
     */
    private Uri fileUri;
    private File destinationFile;
    private View rootView;
    /**
     * subject, description and zendeskUserId are captured when send is pressed and reused when the
     * last upload finishes, so the ticket holds the text as it was at send time.
     */
    private String zendeskUserId;
    private String subject;
    private String description;
    ArrayList<Custom_fields> custom_fields;
    /**
     * Upload tokens gathered by uploadFile, in attachment order. The list stays null when a send
     * has no attachments, which leaves the comment's uploads null.
     */
    private ArrayList<String> uploadsToken;
    /**
     * Local attachments still to send. The same list object is given to the adapter, and
     * uploadFile removes each entry once it is uploaded.
     */
    private ArrayList<AttachmentModel> attachmentModelArrayList;
    private AttachmentItemSupportAdapter attachmentItemRecyclerViewAdapter;
    private RecyclerView recyclerView;
    private int mColumnCount = 1;
    private LinearLayout bottomLayout, common_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.support_feedback, container, false);
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
        setHasOptionsMenu(true);
        // The host activity serves as the context for resources, toasts and permission checks
        // throughout.
        context = getActivity();
        // Restores the camera target path saved in onSaveInstanceState, so a photo or video result
        // that arrives after the fragment was recreated can still be read.
        if (savedInstanceState != null && savedInstanceState.getString("destinationFile") != null) {
            destinationFile = new File(savedInstanceState.getString("destinationFile"));
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is kept, because onActivityResult needs nothing but destinationFile.
        if (destinationFile != null) {
            outState.putString("destinationFile", destinationFile.getAbsolutePath());
        }
    }


    /**
     * Binds the views, hides both the loading layer and the attachment strip, and builds the
     * attachment list and its adapter. attachmentModelArrayList exists only after this runs.
     */
    void initView(View view) {


        common_layout = view.findViewById(R.id.common_layout);
        common_layout.setVisibility(View.GONE);
        ImageView attachment = view.findViewById(R.id.attachment);
        edtSubject = view.findViewById(R.id.edtSubject);
        edtDescription = view.findViewById(R.id.edtDescription);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        // Handed to the adapter. Whenever it calls back, the strip is hidden if no attachments
        // remain; the issue id is only logged.
        listener = new iNotificationListener() {
            @Override
            public void callback(int currentIssueID) {
                Log.e("size", currentIssueID + "");
                if (attachmentModelArrayList.size() <= 0 && bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        };
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(view);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerViewHorizontal);
        // With mColumnCount at 1 a horizontal LinearLayoutManager is used. The other branch would
        // give a horizontal grid with a single row.
        if (mColumnCount <= 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        attachmentModelArrayList = new ArrayList<>();
        attachmentItemRecyclerViewAdapter = new AttachmentItemSupportAdapter(attachmentModelArrayList, getActivity(), listener);
        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);

        menu.getItem(0);
        MenuItem done = menu.findItem(R.id.menu_save);
        if (done != null) {
            // The span covers the whole send title, from 0 to its length, in R.color.nice_blue.
            SpannableString s = new SpannableString(context.getResources().getString(R.string.my_inbox_action_send));
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            done.setTitle(s);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // While the loading layout is up a send is already on its way; a second one would
            // upload its attachments or post its ticket again.
            if (common_layout.getVisibility() == View.VISIBLE) {
                return true;
            }
            {
                // The fields are read fresh on each press, and the user id comes from the stored
                // user data.
                subject = edtSubject.getText().toString();
                description = edtDescription.getText().toString();
                zendeskUserId = UserPreference.getZendeskUserData(getActivity()).getId();

                // The subject is checked before the description, so only the first empty field
                // shows an error. Returning false leaves the menu event unhandled and starts no
                // send.
                if (TextUtils.isEmpty(subject)) {
                    edtSubject.setError(context.getResources().getString(R.string.Subject_is_empty));
                    edtSubject.requestFocus();
                    edtSubject.setFocusableInTouchMode(true);
                    return false;
                } else if (TextUtils.isEmpty(description)) {
                    edtDescription.setError(context.getResources().getString(R.string.Description_is_empty));
                    edtDescription.requestFocus();
                    edtDescription.setFocusableInTouchMode(true);
                    return false;
                } else {
                    // The R.string.Feedback text and a space are put in front. For example, a
                    // subject "Login fails" becomes that text, a space, then "Login fails".
                    subject = context.getResources().getString(R.string.Feedback) + " " + subject;
                    common_layout.setVisibility(View.VISIBLE);
                    // With attachments, the ticket is posted only after the upload chain in
                    // uploadFile finishes. Without them it is posted at once. Either way
                    // uploadsToken keeps the tokens of attachments an earlier try uploaded.
                    if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {
                        if (uploadsToken == null) {
                            uploadsToken = new ArrayList<>();
                        }
                        // Starts with the head of the list; uploadFile calls itself for each next
                        // entry.
                        uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
                    } else {
                        postSubmitReqeust(subject, description, zendeskUserId);
                    }
                }

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the ticket with its custom fields and posts it. On success the host activity gets
     * result -1 (RESULT_OK) and finishes; on failure the loading layout is hidden, with a message
     * when the server refused the ticket.
     */
    private void postSubmitReqeust(String subject, String description, String zendeskUserId) {
        // The custom field list is rebuilt on each post, so a retry does not append to an earlier
        // list.
        custom_fields = new ArrayList();
        String accountName="";

        // Non-word characters become underscores and the result is lower-cased, so "North
        // Clinic-2" gives "north_clinic_2". A null account name leaves an empty string.
        if (UserPreference.getUserData(getActivity()).getAccountName() != null)
            accountName = UserPreference.getUserData(getActivity()).getAccountName().replaceAll("\\W", "_").toLowerCase();
        Custom_fields custom_fields1 = new Custom_fields();
        custom_fields1.setId("360017433452");
        custom_fields1.setValue(accountName);


        String parentAccountName = UserPreference.getUserData(getActivity()).getParentAccountName();
        // A null or empty parent account name falls back to the normalised account name; any other
        // value is normalised the same way.
        if(!(parentAccountName != null && parentAccountName.length()>0))
            parentAccountName = accountName;
        else
            parentAccountName = UserPreference.getUserData(getActivity()).getParentAccountName().replaceAll("\\W", "_").toLowerCase();
        Custom_fields custom_fields2 = new Custom_fields();
        custom_fields2.setId("360047378292");
        custom_fields2.setValue(parentAccountName);

        Custom_fields custom_fields3 = new Custom_fields();
        custom_fields3.setId("25306206");
        // "dev" and "debug", in any letter case, are both reported as "development"; any other
        // environment string is sent unchanged.
        if(Constants.ENVIRONMENT.equalsIgnoreCase("dev") || Constants.ENVIRONMENT.equalsIgnoreCase("debug"))
             custom_fields3.setValue("development");
        else
             custom_fields3.setValue(Constants.ENVIRONMENT);

        Custom_fields custom_fields4 = new Custom_fields();
        custom_fields4.setId("24398743");
        // The value depends on AppSharedPref.isDoctorApp: "android_doctor" when it is true,
        // "android_patient" otherwise.
        if(AppSharedPref.isDoctorApp(getActivity()))
            custom_fields4.setValue("android_doctor");
        else
            custom_fields4.setValue("android_patient");

        // The device text is the manufacturer and the model joined by a space.
        String deviceNme = Build.MANUFACTURER + " " + Build.MODEL;
        Custom_fields custom_fields5 = new Custom_fields();
        custom_fields5.setId("4416471478676");
        custom_fields5.setValue(deviceNme);

        // Appends the name of the Build.VERSION_CODES public field whose value equals SDK_INT.
        String androidOsVersionStr = "Android " + Build.VERSION.RELEASE +" "+ Utils.getVersionCodeName();
        Custom_fields custom_fields6 = new Custom_fields();
        custom_fields6.setId("4416471712916");
        custom_fields6.setValue(androidOsVersionStr);

        // The fields go into the list in the order 1, 3, 4, 2, 5, 6, not in the order they were
        // built.
        this.custom_fields.add(custom_fields1);
        this.custom_fields.add(custom_fields3);
        this.custom_fields.add(custom_fields4);
        this.custom_fields.add(custom_fields2);
        this.custom_fields.add(custom_fields5);
        this.custom_fields.add(custom_fields6);

        PostTicketRequest postTicketRequest = new PostTicketRequest();
        Ticket ticket = new Ticket();
        ticket.setSubject(subject);
        ticket.setStatus("open");
        // The same user id is both requester and submitter. uploadsToken may be null, or it may
        // hold tokens from this send or an earlier one.
        ticket.setRequester_id(zendeskUserId);
        ticket.setSubmitter_id(zendeskUserId);
        Comment comment = new Comment();
        comment.setBody(description);
        comment.setUploads(uploadsToken);
        ticket.setComment(comment);
        ticket.setCustom_fields(custom_fields);
        Via via = new Via();
        via.setChannel("mobile");
        ticket.setVia(via);
        postTicketRequest.setTicket(ticket);
        // The call runs asynchronously; the loading layer stays up until one of the callbacks
        // hides it.
        mSupportRequestService.postTicket(postTicketRequest).enqueue(new retrofit2.Callback<PostTicketResponse>() {
            @Override
            public void onResponse(Call<PostTicketResponse> call, Response<PostTicketResponse> response) {
                // The user may have left the screen while the feedback was sent.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {

                    Toast.makeText(getActivity(), context.getResources().getString(R.string.Feedback_submitted), Toast.LENGTH_SHORT).show();
                    common_layout.setVisibility(View.GONE);
                    // Returning RESULT_OK with the activity's own intent lets the caller know that
                    // a ticket was created.
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                    getActivity().finish();

                } else {
                    common_layout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PostTicketResponse> call, Throwable t) {
                Log.e("Error::", t.toString());
                // A network failure only hides the loading layer; unlike a refused ticket, no
                // message is shown.
                common_layout.setVisibility(View.GONE);
            }
        });

    }

    private void selectFileFromPhone() {
        // Without read permission the picker is not opened. The chooser asks for any MIME type,
        // local content only, and returns under request code 3000.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 3000);

    }

    private void cameraIntent() {
        if (PermissionUtils.hasCameraPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named after the current time in milliseconds plus ".jpg" and placed at
            // the root of external storage. Request code 101 marks a photo.
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            fileUri = Uri.fromFile(destinationFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
            startActivityForResult(cameraIntent, 101);
        }
    }

    private void cameraVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Starts only when some app can handle video capture. The output goes to a ".mp4" file
        // named the same way and returns under request code 102.
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".mp4");
            fileUri = Uri.fromFile(destinationFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takeVideoIntent, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = null;
            String fileName;
            if (requestCode == 3000) {
                ArrayList<Uri> list = getUris(data);
                if (list.size() == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                }
                // Only the first URI is used, even when several were picked.
                Uri uri = list.get(0);
                String path = null;

                try {
                    path = FileUtils.getPath(context, uri);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + path);
                } catch (Exception e) {
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                }
                // A path that can't be resolved, or an exception while resolving it, ends with a
                // prompt to pick an actual document.
                if (path == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.document_please_select_actual_doc), Toast.LENGTH_SHORT).show();
                    return;
                }
                filePath = path;
                // The path is also stored in the shared static Utils.mediaUploadFilePath.
                Utils.mediaUploadFilePath = filePath;
                fileName = FileUtils.getFileNameWithExt(filePath);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + fileName);
                if (filePath != null) {
                    setAttachmentData(filePath, fileName);
                }

            } else if (requestCode == 101 || requestCode == 102) {
                // For camera results the path is the one chosen before the camera was launched,
                // not one taken from the returned intent.
                filePath = destinationFile.getAbsolutePath();
                fileName = FileUtils.getFileNameWithExt(filePath);
                Utils.mediaUploadFilePath = filePath;
                if (filePath != null) {
                    setAttachmentData(filePath, fileName);
                }
            }
        }
    }

    private void setAttachmentData(String filePath, String fileName) {
        // The stored type is the extension returned by getFileExtensionFromUrl, for example "jpg"
        // for a path ending in "123.jpg".
        String mime = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        Log.e("Path", filePath);
        AttachmentModel model = new AttachmentModel();
        model.setPath(filePath);
        model.setfName(fileName);
        model.setType(mime);
        model.setFromServer(false);
        attachmentModelArrayList.add(model);
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
        // The strip becomes visible when the first attachment is added.
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    private ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> resultUris = new ArrayList<>();
        // A multi-select result arrives as ClipData with one URI per item; otherwise the single
        // data URI is used. A result with neither gives an empty list.
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uriList.add(clipData.getItemAt(i).getUri());
            }
            resultUris.addAll(uriList);
        } else if (data.getData() != null) {
            resultUris.add(data.getData());
        }
        return resultUris;
    }

    private void selectImage(View view) {
        // Permission is checked once, when the popup opens. If it is false, none of the three
        // choices does anything.
        boolean result = CarePlanUtils.checkPermission(context);
        AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(context, new AddAttachmentPopup.OnClickListener() {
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
        }, view);
        addAttachmentPopup.show(rootView);

    }

    /**
     * Uploads attachments one at a time, always the head of the list. Each success stores its
     * token, removes that attachment, and either uploads the next one or posts the ticket once the
     * list is empty. Tokens therefore keep the attachment order. A failure logs the error, hides
     * the loading layout, tells the user and stops the chain.
     */
    private void uploadFile(String path, String fileName) {

        File uploadFile1 = new File(path);
        // create RequestBody instance from file
        RequestBody requestFile = null;
        try (InputStream iStream = new FileInputStream(uploadFile1)) {
            // The buffer is sized from available() and filled in a loop, because read may return
            // fewer bytes than asked for. The whole file is held in memory.
            byte[] inputData = new byte[iStream.available()];
            int offset = 0;
            int read;
            while (offset < inputData.length
                    && (read = iStream.read(inputData, offset, inputData.length - offset)) != -1) {
                offset += read;
            }
            requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), inputData);
        } catch (IOException e) {
            // A read error ends the send: the loading layer is hidden, an error toast is shown and
            // nothing is uploaded.
            e.printStackTrace();
            common_layout.setVisibility(View.GONE);
            Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name and "application/binary" are sent along with the octet-stream body.
        mSupportRequestService.uploadImage(requestFile, fileName, "application/binary").enqueue(new retrofit2.Callback<UploadIamgeResponse>() {
            @Override
            public void onResponse(Call<UploadIamgeResponse> call, Response<UploadIamgeResponse> response) {
                // Once the user has left the screen, the chain stops here.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && attachmentModelArrayList != null) {
                    // Example with attachments A and B: A's token is added and A is removed,
                    // leaving [B]. B is uploaded, its token is added and the list is empty, so the
                    // ticket posts with both tokens.
                    uploadsToken.add(response.body().getUpload().getToken());
                    attachmentModelArrayList.remove(0);
                    attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
                    if (attachmentModelArrayList.size() > 0) {
                        uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
                    } else {
                        postSubmitReqeust(subject, description, zendeskUserId);
                    }
                } else {
                    // A refused upload leaves the current head and the rest in the list and keeps
                    // the tokens already gathered, so the next send resumes from this attachment.
                    common_layout.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadIamgeResponse> call, Throwable t) {
                Log.e("error", t.toString());
                // A network failure ends the chain the same way as a refused upload.
                common_layout.setVisibility(View.GONE);
                Toast.makeText(context, R.string.request_error_msg, Toast.LENGTH_SHORT).show();
            }
        });


    }
}
