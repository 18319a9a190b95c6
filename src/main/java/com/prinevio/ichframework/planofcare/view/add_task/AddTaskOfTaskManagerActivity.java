/*
 * Shows a form for adding a task: goal and priority spinners, task text, an assignee field with
 * suggestions, start and end dates picked through DatePickerHelper, a video link and one
 * attachment taken with the camera or picked from storage. onCreate applies the theme and
 * orientation before the window exists, inflates the layout, restores the camera URI and then
 * wires every listener to the views that initView looked up. Save and "add new task" both pass
 * through saveAndValidateData; save then closes the screen, while add-new clears the fields for
 * another entry. The attachment flow runs from openAttachmentDialog through the camera or chooser
 * intents to onActivityResult, which stores the resolved file path in the static
 * Utils.mediaUploadFilePath and updates the attachment label.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.FileUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddTaskOfTaskManagerActivity extends BaseFrameworkActivity {

    Context mContext;
    TextView txtClose, txtAddNewTask;
    TextView btnSave;
    LinearLayout layoutTaskTypeSpinner;
    LinearLayout layoutTaskTypeText;
    Spinner spnGoal, spnPriority;
    EditText edtTask;
    CustomFontAutoCompleteTextView edtAssignee;
    LinearLayout startDateLayout, endDateLayout;
    EditText edtVideoLink;
    private ArrayList<AddTaskAssigneeModel> assigneeArrayList;
    private AddTaskAssigneeAdapter assigneeAdapter;
    LinearLayout progressBarLayout;

    /**
     * For Attachment
     */
    TextView txtAttachment;

    /**
     * MediaStore row created by cameraIntent for the camera app to write into; saved across
     * recreation so onActivityResult can still query it for request 101.
     */
    private Uri fileUri;
    /**
     * Set to true once onActivityResult has resolved a file path from either source.
     */
    private boolean isAttachmentUpdated;

    TextView txtStartDate, txtEndDate;

    /**
     * Must run before super.onCreate, because a theme only applies if it is set before the window
     * and content are created. Tablets get the dialog style in sensor landscape; phones get the
     * base theme fixed to portrait.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Tablet only: anchors the window to the top right, clears its background so only the layout
     * draws, and asks to be told about touches outside the window.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams windowManagerParam = getWindow().getAttributes();
            windowManagerParam.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    /**
     * Looks the layout up again on every call and keeps it in the field, so callers can hide it
     * again right after showing it.
     */
    public void showProgressBarLayout() {
        progressBarLayout = findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    void closeBtnClickListener(View txtClose) {
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "fileUri" key must match the one read back in onCreate.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation go first; see setAsDialog.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.cop_add_task_of_taskmanager);
        if (Utils.isTablet(this)) {
            // On tablets the window wraps its content in width and fills the full height, which
            // gives a side panel under the top-right gravity.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // mContext must be set before initView, because the spinner adapters are built with it.
        mContext = this;
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // initView fills the view fields that every listener setup below depends on, so it has to
        // run first.
        initView();
        setDateListener();
        closeBtnClickListener(txtClose);
        saveBtnClickListener(btnSave);
        addNewTaskClickListener(txtAddNewTask);
        attachmentClickListener(txtAttachment);
        initAutoCompleteAssignee();
    }

    void initView() {

        layoutTaskTypeSpinner = findViewById(R.id.layoutTaskTypeSpinner);
        layoutTaskTypeText = findViewById(R.id.layoutTaskTypeText);

        // Both task-type rows start hidden, and nothing in this class shows them again.
        layoutTaskTypeText.setVisibility(View.GONE);
        layoutTaskTypeSpinner.setVisibility(View.GONE);

        /**
         * UI
         */
        txtClose = findViewById(R.id.txtClose);
        btnSave = findViewById(R.id.btnSave);
        txtAddNewTask = findViewById(R.id.txtAddNewTask);

        spnGoal = findViewById(R.id.spnGoal);
        edtTask = findViewById(R.id.edtTask);
        edtAssignee = findViewById(R.id.edtAssignee);
        startDateLayout = findViewById(R.id.startDateLayout);
        endDateLayout = findViewById(R.id.endDateLayout);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        spnPriority = findViewById(R.id.spnPriority);
        edtVideoLink = findViewById(R.id.edtVideoLink);
        txtAttachment = findViewById(R.id.txtAttachment);

        initGoalSpinners();
        initPrioritySpinners();
    }

    void initGoalSpinners() {
        // Index 0 holds a placeholder that saveAndValidateData rejects, so the user has to pick a
        // real goal.
        if (spnGoal != null) { // for task
            List<String> goalList = new ArrayList<>();
            goalList.add("Select goal");
            goalList.add("Lower A1C by 1%");
            ArrayAdapter<String> goalListDataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, goalList);
            goalListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGoal.setAdapter(goalListDataAdapter);
        }
    }

    void initPrioritySpinners() {
        if (spnPriority != null) {
            List<String> priorityList = new ArrayList<>();
            // Index 0 is the placeholder that resetData returns to; validation does not reject it.
            priorityList.add("Select priority");
            priorityList.add("Low");
            ArrayAdapter<String> priorityListDataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, priorityList);
            priorityListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPriority.setAdapter(priorityListDataAdapter);
        }
    }

    // Date listener
    void setDateListener() {

        // Two-argument form: no lower date bound. The constructor attaches its listener to
        // txtStartDate itself, so no reference needs to be kept.
        DatePickerHelper startDateHelper = new DatePickerHelper(mContext, txtStartDate);
        // Building the end-date helper replaces this listener on txtEndDate with the helper's own.
        // That listener opens a picker whose earliest date is the current start date.
        txtEndDate.setOnClickListener(v -> {
                    if (txtStartDate.getText().toString() != null) {
                        DatePickerHelper endDateHelper = new DatePickerHelper(mContext, txtEndDate, txtStartDate);
                    }
                }
        );
    }

    void attachmentClickListener(View txtAttachment) {
        txtAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachmentDialog();
            }
        });
    }

    /**
     * Returns the form to its entry state: the start date shows the "today" string, the end date
     * shows "-", and priority goes back to its placeholder. The goal spinner keeps its selection.
     */
    void resetData() {
        // Reset all views
        edtTask.setText("");
        edtAssignee.setText("");
        txtStartDate.setText(getResources().getString(R.string.today));
        txtEndDate.setText("-");
        spnPriority.setSelection(0);
        edtVideoLink.setText("");
        txtAttachment.setText("");
    }

    /**
     * Reads every field, converts the date labels to server format and then validates in a fixed
     * order: goal placeholder, empty task, empty assignee. The first failure shows its message,
     * focuses the field where there is one, and returns false. For example, goal "Lower A1C by
     * 1%", task "Walk" and an empty assignee stops at the assignee check.
     */
    boolean saveAndValidateData() {

        String selectedGoal = null;
        if (spnGoal != null) {
            selectedGoal = spnGoal.getSelectedItem().toString();
        }
        String task = edtTask.getText().toString();
        String assignee = edtAssignee.getText().toString();

        // The "today" label stands for the current date; any other label is read as a
        // medium-format date written by DatePickerHelper.
        String startDateMM = txtStartDate.getText().toString();
        if (startDateMM.equalsIgnoreCase(getResources().getString(R.string.today))) {
            Date date = Calendar.getInstance().getTime();
            String todayDate = DateUtils.convertDateToServerFormat(date);
        } else {
            String startDate = DateUtils.convertMediumFormatToServerFormat(startDateMM);
        }

        String endDateMM = txtEndDate.getText().toString();
        if (endDateMM.equalsIgnoreCase(getResources().getString(R.string.today))) {
            Date date = Calendar.getInstance().getTime();
            String todayDate = DateUtils.convertDateToServerFormat(date);
        } else {
            String endDate = DateUtils.convertMediumFormatToServerFormat(endDateMM);

        }

        String selectedPriority = null;
        if (spnPriority != null) {
            selectedPriority = spnPriority.getSelectedItem().toString();
        }

        String videoLink = edtVideoLink.getText().toString();

        // The case-insensitive compare matches the "Select goal" placeholder from
        // initGoalSpinners.
        if (selectedGoal != null && selectedGoal.equalsIgnoreCase("select goal")) {
            Toast.makeText(mContext, "Please select goal", Toast.LENGTH_SHORT).show();
            return false;
        }

        // TextUtils.isEmpty only rejects empty text, so a task made only of spaces passes.
        if (TextUtils.isEmpty(task)) {
            edtTask.setError("Please add task");
            edtTask.setFocusable(true);
            edtTask.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(assignee)) {
            edtAssignee.setError("Please enter assignee");
            edtAssignee.setFocusable(true);
            edtAssignee.requestFocus();
            return false;
        }
        return true;
    }

    void saveBtnClickListener(View btnSave) {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the progress layout is shown and hidden again at once, and then the
                // screen closes.
                if (saveAndValidateData()) {
                    showProgressBarLayout();
                    progressBarLayout.setVisibility(View.GONE);
                    finish();
                }
            }
        });
    }

    void addNewTaskClickListener(View txtAddNewTask) {
        txtAddNewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation as save, but it clears the form instead of closing, so another
                // task can be entered.
                if (saveAndValidateData()) {
                    showProgressBarLayout();
                    progressBarLayout.setVisibility(View.GONE);
                    resetData();
                }
            }
        });
    }

    void initAutoCompleteAssignee() {
        assigneeArrayList = new ArrayList<>();
        assigneeAdapter = new AddTaskAssigneeAdapter(this, R.layout.cop_assignee_custom_row);
        assigneeAdapter.setNotifyOnChange(true);
        // A threshold of 1 shows suggestions after the first typed character.
        edtAssignee.setThreshold(1);
        edtAssignee.setAdapter(assigneeAdapter);
        edtAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires every adapter item to be an AddTaskAssigneeModel; any other
                // type throws ClassCastException.
                AddTaskAssigneeModel bean = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
            }
        });
    }

    private void selectFileFromPhone() {
        // Without storage read permission this only asks for it, using code 5; the user has to
        // choose the option again after granting it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(5);
        } else {
            Intent intent = new Intent();
            //sets the select file to all types of files
            intent.setType("*/*");
            // Accepts any MIME type, limited to content on the device. Request code 3000 is the
            // one onActivityResult handles as a picked file.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            //allows to select data and return it
            intent.setAction(Intent.ACTION_GET_CONTENT);
            //starts new activity to select file and return data
            startActivityForResult(Intent.createChooser(intent, "Select File"), 3000);

        }
    }

    private void cameraIntent() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission this only asks for it, using code 0.
            requestPermissions(0);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture intent, nothing is launched and fileUri stays as it
            // was.
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                // The empty MediaStore row gives the camera a URI to write the full image into.
                // Request 101 later queries this same URI.
                fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, 101);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored completely, so a cancelled picker or camera
        // leaves the current attachment in place.
        String selectedFileName = "";
        if (resultCode == RESULT_OK) {
            if (requestCode == 3000) {
                ArrayList<Uri> uriList = getUris(data);
                // Logs and returns if the chooser gave back no URI, either in the clip data or in
                // the data field.
                if (uriList.size() == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                } else {
                    // Only the first URI is used when several are returned.
                    Uri uriToUpload = uriList.get(0);
                    String path = null;
                    try {
                        // If resolving the path throws, the exception is logged and path stays
                        // null, which leads to the toast below.
                        path = FileUtils.getPath(mContext, uriToUpload);


                        LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + path);
                    } catch (Exception e) {
                        LogUtils.LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                    }
                    if (path == null) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.document_please_select_actual_doc), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The static field is global, so the chosen path stays there after this
                    // activity ends.
                    Utils.mediaUploadFilePath = path;
                    selectedFileName = FileUtils.getFileNameWithExt(path);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + selectedFileName);
                    txtAttachment.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                }

                isAttachmentUpdated = true;

            } else if (requestCode == 101) {

                // Resolve the actual file path of the captured image
                String[] projection = {MediaStore.Images.Media.DATA};
                // Relies on fileUri set by cameraIntent, or restored in onCreate if the activity
                // was recreated while the camera was open.
                Cursor cursor = mContext.getContentResolver().query(fileUri, projection, null, null, null);
                Log.e("Take pic Path", fileUri.toString());
                if (cursor == null) {
                    return;
                }
                String picturePath;
                try {
                    // The finally block closes the cursor on every exit, including the early
                    // return when there is no row.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    picturePath = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
                if (picturePath == null) {
                    return;
                }
                Log.e("Take pic Path_2", picturePath.toString());
                selectedFileName = FileUtils.getFileNameWithExt(picturePath);
                Utils.mediaUploadFilePath = picturePath;

                txtAttachment.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                isAttachmentUpdated = true;
            }
            // Runs for every OK result. After either handled branch, the label ends up showing the
            // file name set above. For any other request code the label becomes empty.
            txtAttachment.setText(selectedFileName);
        }

    }

    /**
     * Multi-select clip data takes priority and contributes one URI per item. Otherwise the single
     * data URI is used, and if neither is present the list is empty.
     */
    protected ArrayList<Uri> getUris(Intent result) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();

        if (result.getClipData() != null) {
            ClipData clipData = result.getClipData();
            ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
            for (int i = 0; i < clipData.getItemCount(); i++) {

                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                mArrayUri.add(uri);
            }
            uriList.addAll(mArrayUri);
        } else if (result.getData() != null) {
            uriList.add(result.getData());
        }

        return uriList;
    }

    void openAttachmentDialog() {

        // Each choice is matched by its displayed text, so these three strings decide which branch
        // runs.
        final CharSequence[] items = {mContext.getResources().getString(R.string.take_photo), mContext.getResources().getString(R.string.choose_from_lib), mContext.getResources().getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleForDocument);
        builder.setTitle(mContext.getResources().getString(R.string.add_attachment));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs for every choice, Cancel included. When it fails,
                // neither the camera nor the picker is started.
                boolean result = CarePlanUtils.checkPermission(mContext);
                if (items[item].equals(mContext.getResources().getString(R.string.take_photo))) {
                    if (result) {
                        cameraIntent();
                    }
                } else if (items[item].equals(mContext.getResources().getString(R.string.choose_from_lib))) {
                    // The library choice is recorded in the static CarePlanUtils.userChoosenTask
                    // before the permission result is known.
                    CarePlanUtils.userChoosenTask = mContext.getResources().getString(R.string.choose_from_lib);
                    if (result)
                        selectFileFromPhone();
                } else if (items[item].equals(mContext.getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });

        // show() both builds and displays the dialog.
        AlertDialog dialog = builder.show();
    }
}
