/*
 * Shows a single plan-of-care task and lets the user complete it, reopen it, add a note to it or
 * edit it. onCreateView inflates the layout and initView wires the views and listeners. After
 * that, onActivityCreated reads the Task from the arguments, gets the activity-scoped view model,
 * hides controls by app role and fills the views through bindViews, so views and view model exist
 * before any binding. A tap on the status button builds a request body and sends it, straight away
 * or after a reopen confirmation, to callStatusChangeWebService. On success the local Task is
 * updated, the status views are refreshed, broadcasts go out and the registered listener is told.
 * Scrolling shrinks the status button of an open task, and reaching the bottom restores it.
 */
package com.prinevio.ichframework.planofcare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.listener.ITaskStatusUpdateListener;
import com.prinevio.ichframework.planofcare.model.AssignedTo;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reads and writes the selectedTask field, so it must be set from the arguments
 * before any click, scroll or menu action that uses it.
 */
public class PocTaskDetailsFragment extends Fragment {
    private TextView tvDiagnosisProblemGoal;
    private TextView tvTaskPriority;
    private TextView tvStartDueDate;
    private TextView tvTaskName;
    private TextView tvAssignedPersonName;
    private TextView tvBtnStatus;
    private TextView tvCompletedDate;
    private ImageView ivTaskAddNote;
    private ImageView ivTaskAttachment;
    private LinearLayout llAssignedToContainer;
    private TextView tvCreatedBy;
    /**
     * The task shown, taken from the "pocTaskData" argument. Its parent chain (goal, then care
     * plan) supplies the ids for the status route and the edit screen.
     */
    private Task selectedTask;
    private Context context;
    /**
     * Computed once from selectedTask in onActivityCreated. setVisibility and the doctor branch of
     * onCreateOptionsMenu read it.
     */
    private boolean isGoalAddedByPatient;
    private PocGoalTaskDetailsContainerViewModel mViewModel;
    /**
     * Separator appended after the problem name, the created-by label and the START and DUE
     * labels.
     */
    private final String COLON = ": ";
    private NestedScrollView scrollView;
    /**
     * True while the status button is in its narrow, text-less form. It stops repeated scroll
     * events from rebuilding the same layout params.
     */
    private boolean isWidthShrink;
    /**
     * Optional receiver of the updated task after a successful status change. It may stay null, in
     * which case nothing is notified.
     */
    private ITaskStatusUpdateListener listener;

    /**
     * The Bundle must hold the Task as a Serializable under "pocTaskData", because
     * onActivityCreated reads that key.
     */
    public static PocTaskDetailsFragment newInstance(final Bundle args) {
        final PocTaskDetailsFragment fragment = new PocTaskDetailsFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the host before a status change completes, because updateTaskInsideGoal reads it only
     * at that moment.
     */
    public void setTaskUpdateListener(final ITaskStatusUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.poc_task_details_fragment, container, false);

        // The activity is kept as the context for later colour, string and dialog lookups,
        // including inside the web-service callback.
        context = getActivity();
        initView(v);
        return v;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, so the edit item would
        // not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Looks up each view and attaches the note, status and scroll listeners. The text content is
     * filled in later by bindViews.
     */
    private void initView(final View v) {
        tvDiagnosisProblemGoal = v.findViewById(R.id.tvDiagnosisProblemGoal);
        tvTaskPriority = v.findViewById(R.id.tvTaskPriority);
        tvStartDueDate = v.findViewById(R.id.tvStartDueDate);
        tvTaskName = v.findViewById(R.id.tvTaskName);
        tvAssignedPersonName = v.findViewById(R.id.tvAssignedPersonName);
        ivTaskAddNote = v.findViewById(R.id.ivTaskAddNote);
        ivTaskAttachment = v.findViewById(R.id.ivTaskAttachment);
        ivTaskAddNote.setOnClickListener(addTaskNoteClickListener);
        llAssignedToContainer = v.findViewById(R.id.llAssignedToContainer);
        tvBtnStatus = v.findViewById(R.id.tvBtnStatus);
        tvBtnStatus.setOnClickListener(btnStatusClickListener);
        tvCompletedDate = v.findViewById(R.id.tvCompletedDate);
        tvCreatedBy = v.findViewById(R.id.tvCreatedBy);
        scrollView = v.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(nestedScrollListener);

        if (getActivity().getIntent() == null) {
            return;
        }
        final Bundle b = getActivity().getIntent().getExtras();
        // When the host activity was started with isFromTimeline set to true, the add-note icon is
        // hidden. If the flag is absent it defaults to false and the icon stays.
        if (b.getBoolean("isFromTimeline", false)) {
            ivTaskAddNote.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so this fragment reads the diagnosis and problem names that the
        // activity's view model holds.
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        final Bundle bundle = getArguments();

        if (bundle != null) {
            selectedTask = (Task) bundle.getSerializable("pocTaskData");
            // Stored once here, so the doctor-side menu and setVisibility both use this value
            // rather than checking again.
            isGoalAddedByPatient = PlanOfCareUtility.checkGoalAddedByPatient(selectedTask);
            setVisibility();
            bindViews(selectedTask);
        }
    }

    /**
     * Fills every detail view from the task, then calls updateStatusLabel. A null task leaves the
     * views untouched.
     */
    private void bindViews(final Task pocTaskData) {
        if (pocTaskData == null) {
            return;
        }

        Attachment attachment = null;

        // A non-empty link becomes an attachment flagged as a video link and is placed first. For
        // example, a link plus two stored attachments gives a list of three, with the link entry
        // at index 0.
        if (pocTaskData.getLink() != null && !pocTaskData.getLink().isEmpty()) {
            attachment = new Attachment();
            attachment.setUrl(pocTaskData.getLink());
            attachment.setHasVideoLink(true);
        }

        final ArrayList<Attachment> attachments = pocTaskData.getAttachments();
        final ArrayList<Attachment> attachmentData = new ArrayList<>();

        if (attachment != null) {
            attachmentData.add(attachment);
        }

        if (attachments != null && attachments.size() > 0) {
            attachmentData.addAll(attachments);
        }

        // The attachment child fragment is added only when at least one entry exists, so
        // attachmentFragment stays null for tasks without a link or attachments.
        if (attachmentData.size() > 0) {
            addAttachmentView(attachmentData);
        }

        final String strDianosis = mViewModel.getDiagnosisName();
        final String strProblem = mViewModel.getProblemName() + COLON;
        // The task's parent must be a Goal for this cast to succeed. Its label is shown on both
        // app sides.
        final String strGoal = ((Goal) selectedTask.getParent()).getGoalLabel();

        final CharSequence txtDiagnosiProblemGaol = TextUtils.concat(CarePlanUtils.setBackgroundAndForgroundColor(strDianosis,
                CarePlanUtils.getColor(context, R.color.black_33), CarePlanUtils.getColor(context, R.color.gray_bg), context), " ",
                CarePlanUtils.getBoldText(strProblem, CarePlanUtils.getColor(context, R.color.black_33), getActivity()),
                CarePlanUtils.increaseTextSize(context.getResources().
                        getDimensionPixelSize(R.dimen.sub_headline1_tv_size), strGoal));

        // On the doctor side the line reads as the diagnosis on a grey background, the bold
        // problem name followed by ": ", and the goal in a larger size. Otherwise only the goal
        // label is shown.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            tvDiagnosisProblemGoal.setText(txtDiagnosiProblemGaol);
        } else {
            tvDiagnosisProblemGoal.setText(strGoal);
        }

        final String priority = pocTaskData.getPriority();

        // Matched without regard to case against "High", "Med" and "Low". A null or any other
        // value leaves the priority view as the layout defines it.
        if (priority != null) {
            if (priority.equalsIgnoreCase("High")) {
                tvTaskPriority.setBackgroundColor(Utils.getColor(context,
                        R.color.color_r_risk_high));
                tvTaskPriority.setText(context.getString(R.string.ms_high));
            } else if (priority.equalsIgnoreCase("Med")) {
                tvTaskPriority.setBackgroundColor(Utils.getColor(context,
                        R.color.color_r_risk_medium));
                tvTaskPriority.setText(context.getString(R.string.ms_med));
            } else if (priority.equalsIgnoreCase("Low")) {
                tvTaskPriority.setText(context.getString(R.string.ms_low));
                tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_low));
            }
        }

        String taskLabel = "";

        if (pocTaskData.getTaskLabel() != null) {
            taskLabel = pocTaskData.getTaskLabel();
        }

        tvTaskName.setText(taskLabel != null ? taskLabel : "");

        if (pocTaskData.getAssignedTo() != null) {
            String assignedTo = pocTaskData.getAssignedTo().getFullName();

            if (pocTaskData.getAssignedTo().getFullName() == null) {
                assignedTo = "";
            }

            tvAssignedPersonName.setText(assignedTo);

            // The icon beside the assignee's name is removed unless the task type equals the
            // localized "patient" string, ignoring case.
            if (!pocTaskData.getTaskType().equalsIgnoreCase(context.getString(R.string.patient))) {
                tvAssignedPersonName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        String strCreatedBy = "";
        final AssignedTo createdBy = pocTaskData.getCreatedBy();

        if (createdBy != null) {
            // Built as the upper-cased label, then ": ", then the creator's name, or nothing after
            // the colon when the name is null.
            tvCreatedBy.setText(context.getString(R.string.created_by).toUpperCase());
            tvCreatedBy.append(COLON);
            strCreatedBy = createdBy.getFullName();
            tvCreatedBy.append(strCreatedBy != null ? strCreatedBy : "");
        }

        //START DATE
        String goalStartDate;

        // A date that falls today shows the localized "today" word. Any other date is shown in the
        // short format without a time zone.
        if (DateUtils.isToday(pocTaskData.getServerStartDate())) {
            goalStartDate = context.getString(R.string.today);
        } else {
            goalStartDate = DateUtils.getShortFormatWithoutTimeZone(pocTaskData.getServerStartDate());
        }

        //DUE DATE
        String goalDueDate;

        if (DateUtils.isToday(pocTaskData.getServerDueDate())) {
            goalDueDate = context.getString(R.string.today);
        } else {
            goalDueDate = DateUtils.getShortFormatWithoutTimeZone(pocTaskData.getServerDueDate());
        }

        final String txtStart = context.getString(R.string.START) + COLON + goalStartDate;
        final String txtDue = context.getString(R.string.DUE) + COLON + goalDueDate;
        // Three spaces separate the parts, giving text of the form "START: today   DUE: " followed
        // by the formatted due date.
        final String txtStartDue = txtStart + "   " + txtDue;
        tvStartDueDate.setText(txtStartDue);
        updateStatusLabel();
    }

    /**
     * Restyles the status button, the task-name view and the completed-date line from the task's
     * current status. It is called after binding, after each successful status change and whenever
     * the status button is restored to full width.
     */
    private void updateStatusLabel() {
        CarePlanUtils.updateTaskButtonStatus(context, tvBtnStatus, selectedTask.getStatus());
        CarePlanUtils.updateTaskViewStatus(context, tvTaskName, selectedTask.getStatus());
        CarePlanUtils.updateCompletedDate(context, tvCompletedDate, selectedTask.getStatus(), selectedTask.getCompleteDate());

        // The steps below need the activity's intent. With no intent, only the view refresh above
        // takes place.
        if (getActivity().getIntent() == null) {
            return;
        }

        final Bundle bundle = getActivity().getIntent().getExtras();

        // For a timeline launch, the activity result is set to RESULT_OK with a "tm_bundle"
        // holding the incoming position (default 0) and the current status. Each later call
        // replaces it, so the result always carries the latest status.
        if (bundle.getBoolean("isFromTimeline", false)) {
            final Bundle b = new Bundle();
            b.putInt("position", bundle.getInt("position",0));
            b.putString("status", selectedTask.getStatus());
            final Intent i = new Intent();
            i.putExtra("tm_bundle", b);
            getActivity().setResult(Activity.RESULT_OK, i);
        }
    }

    private void addAttachmentView(final ArrayList<Attachment> attachmentList) {
        final Bundle b = new Bundle();
        b.putSerializable("pocAttachment", attachmentList);
        attachmentFragment = PocAttachmentFragment.newInstance(b);
        // commitNow adds the child fragment at once, so attachmentFragment is attached as soon as
        // this returns and onPageChanged can pause it right away.
        getChildFragmentManager().beginTransaction().replace(R.id.ll_attachment_Container, attachmentFragment).commitNow();
    }

    private View.OnClickListener addTaskNoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The patient side opens notes through CarePlanUtils and the doctor side through
            // PlanOfCareUtility. Both receive the selected task.
            if (!AppSharedPref.isDoctorApp(getActivity())) {
                CarePlanUtils.callNotesActivity(selectedTask, getActivity());
            } else {
                PlanOfCareUtility.goToNote(getActivity(), selectedTask);
            }
        }
    };

    private View.OnClickListener btnStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final HashMap<String, String> body = new HashMap<>();

            // The action is chosen by the task's status, as the button's label is (the shrunk
            // button has no text). A task not yet complete sends "complete". A completed one goes
            // through the reopen confirmation.
            if (!"complete".equalsIgnoreCase(selectedTask.getStatus())) {
                body.put("status", "complete");
                // The completion time is the device's current time, converted to the server's
                // format.
                body.put("completeDate", DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
                callStatusChangeWebService(body);
            } else {
                body.put("status", "open");
                // An empty completeDate goes with "open". The request is sent only if the user
                // confirms in the dialog.
                body.put("completeDate", "");
                showReopenAlert(body);
            }
        }
    };

    /**
     * Asks for confirmation before reopening. The button labelled "no" is the dialog's positive
     * button and only closes it. The one labelled "yes" is the negative button, which closes the
     * dialog and sends statusBody.
     */
    void showReopenAlert(final HashMap<String, String> statusBody) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(final CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(final CustomizeAlertDialog dialog) {
                dialog.dismiss();
                callStatusChangeWebService(statusBody);
            }
        }).setTitle(context.getResources().getString(R.string.reopen_task))
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * The edit item is inflated on the doctor side only when the goal was not added by the
     * patient, and on the patient side only when it was. In the other case the menu is cleared.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, final MenuInflater inflater) {
        if (AppSharedPref.isDoctorApp(context)) {
            if (!isGoalAddedByPatient) {
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
            } else {
                if (menu != null) {
                    menu.clear();
                }
            }
        } else {
            // This branch checks selectedTask again here rather than reading the stored
            // isGoalAddedByPatient flag.
            if (PlanOfCareUtility.checkGoalAddedByPatient(selectedTask)) {
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
            } else {
                if (menu != null) {
                    menu.clear();
                }
            }
        }
    }

    /**
     * On the patient side the assignee block and the creator line are hidden and the status button
     * is shown. On the doctor side only the status button is hidden, and only for goals the
     * patient added.
     */
    private void setVisibility() {
        if (!AppSharedPref.isDoctorApp(getActivity())) {
            llAssignedToContainer.setVisibility(View.GONE);
            tvCreatedBy.setVisibility(View.GONE);
            tvBtnStatus.setVisibility(View.VISIBLE);
        } else {
            if (isGoalAddedByPatient) {
                tvBtnStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.poc_edit) {
            // Only the doctor side acts on the edit item. It opens AddTaskActivity in edit mode
            // with the ids and titles taken from the task's goal and that goal's care plan.
            if (AppSharedPref.isDoctorApp(getActivity())) {
                final Goal goal = (Goal) selectedTask.getParent();
                final Intent intent = new Intent(getActivity(), AddTaskActivity.class);
                intent.putExtra("screenType", "problemGoal");
                intent.putExtra("goalTitle", goal.getTitleNode());
                final CarePlan carePlan = (CarePlan) goal.getParent();
                final Diagnosis diagnosis = (Diagnosis) carePlan.getParent();
                intent.putExtra("diagnosis", carePlan.getDiagnosisTitle());
                intent.putExtra("problem_id", carePlan.get_id());
                intent.putExtra("problemTitle", carePlan.getProblemTitle());
                intent.putExtra("goal_id", goal.get_id());
                intent.putExtra("isEdit", true);
                intent.putExtra("task", selectedTask);
                // Request code 100 is the code onActivityResult checks before it broadcasts and
                // closes the screen.
                startActivityForResult(intent, 100);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the update route from the care plan id (the task's grandparent), the goal id and the
     * task id, then sends statusBody to it.
     */
    private void callStatusChangeWebService(final HashMap<String, String> statusBody) {
        final String route;

        if (!AppSharedPref.isDoctorApp(context)) {
            // For example, plan "cp1", goal "g1" and task "t1" give the patient resource prefix
            // followed by "/cp1/g1/t1/updateStatus".
            route = context.getString(R.string.cp_get_careplans_patient_route) + "/" + selectedTask.getParent().getParent().get_id() + "/"
                    + selectedTask.getParent().get_id() + (
                    "/" + selectedTask.get_id() + "/updateStatus");
        } else {
            // The doctor route has a fixed prefix and adds the stored patient id as a query
            // parameter. For the same ids it gives
            // "v2/medicalsummary/careplan/cp1/g1/t1/updateStatus?id=" followed by that id.
            final String patienId = AppSharedPref.getDoctorPatient(context);
            route = "v2/medicalsummary/careplan/" + selectedTask.getParent().getParent().get_id() + "/"
                    + selectedTask.getParent().get_id() + "/" + selectedTask.get_id() + "/updateStatus?id=" + patienId;
        }

        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(context).updateStatus(true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        try {
                            // Only a response whose success value is the integer 1 counts.
                            // Anything else leaves the local task, the views and the listener
                            // unchanged and shows no message.
                            if (response != null
                                    && response.has(Constants.SUCCESS_KEY)
                                    && response.getInt(Constants.SUCCESS_KEY) == 1) {
                                // Both broadcasts are sent before the local model changes.
                                // callBroadCast is passed false, so the screen stays open.
                                Utility.updatePlanOfCareBroadcast(context, true);
                                callBroadCast(false);

                                // The local status is the one the request sent, so a task saved
                                // for later that is completed shows as completed. Completing
                                // stamps a fresh device time. Reopening keeps the old completeDate
                                // in the model.
                                if ("complete".equals(statusBody.get("status"))) {
                                    selectedTask.setStatus("complete");
                                    selectedTask.setCompleteDate(DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
                                } else {
                                    selectedTask.setStatus("open");
                                }

                                // This is checked after the update, so "open" here means the task
                                // was just reopened.
                                if (selectedTask.getStatus().equalsIgnoreCase("open")) {
                                    Toast.makeText(context, getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                                }

                                // Refreshing after the model update means the button, name styling
                                // and completed date, plus the timeline result, all reflect the
                                // new status. The listener then receives the same updated task.
                                updateStatusLabel();
                                updateTaskInsideGoal();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, statusBody, route);
    }

    /**
     * Sends a local broadcast with a fixed action and a source extra so that other screens can
     * reload the care plan.
     */
    private void callBroadCast(final boolean isFinishActivity) {
        final Intent intent = new Intent("com.selbevan.careplan.update.action");
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // When finishing, the result becomes REQUEST_CODE_FINISH, which replaces any timeline
        // result set earlier by updateStatusLabel.
        if (isFinishActivity) {
            getActivity().setResult(PocDetailsContainerActivity.REQUEST_CODE_FINISH);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the edit screen started with code 100 leads to the
        // broadcast and the closing of this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            callBroadCast(true);
        }
    }

    /**
     * Set only by addAttachmentView, so it stays null when the task has no attachments.
     */
    private PocAttachmentFragment attachmentFragment;

    /**
     * The host calls this when the visible page changes, so the attachment fragment's onPause runs
     * even while this fragment stays attached.
     */
    public void onPageChanged() {
        if (attachmentFragment != null) {
            attachmentFragment.onPause();
        }
    }

    /**
     * The listener is optional. Without one, a status change updates only this screen and the
     * broadcasts.
     */
    private void updateTaskInsideGoal() {
        if (listener != null) {
            listener.onTaskUpdated(selectedTask);
        }
    }

    private NestedScrollView.OnScrollChangeListener nestedScrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(final NestedScrollView nestedScrollView, int scrollX, final int newPos, int oldScrollX, final int olsPos) {
            // Shrink the status button while scrolling, restore it at the bottom.
            if (newPos > olsPos || newPos < olsPos) {
                if (!isWidthShrink) {
                    setWidth(false);
                }
            }

            // The last child's bottom edge is compared with the visible bottom (view height plus
            // scroll offset). A difference of 0 means the content is scrolled fully to the end.
            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            // At the bottom the button is restored on every scroll event there, which also calls
            // updateStatusLabel again each time.
            if (diff == 0) {
                Log.i("onScrollChange", "BOTTOM SCROLL");
                setWidth(true);
            }
        }
    };

    /**
     * Does nothing unless the task's status is "open", ignoring case, so a completed task's button
     * never changes shape. With flag true it restores the full-width form, and with false it makes
     * the narrow form.
     */
    private void setWidth(boolean flag) {
        if (selectedTask.getStatus().equalsIgnoreCase("open")) {
            if (flag) {
                int margin = Utils.dpToPx(10);
                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.topMargin = margin;
                params.bottomMargin = margin;
                tvBtnStatus.setLayoutParams(params);
                // Restoring the label here is needed because the shrunk form cleared the button's
                // text.
                updateStatusLabel();
                isWidthShrink = false;
            } else {
                // Both forms keep a 10 dp margin on every side and stay pinned to the parent's
                // bottom. Only the width and the left or right alignment differ.
                int margin = Utils.dpToPx(10);
                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.topMargin = margin;
                params.bottomMargin = margin;
                tvBtnStatus.setLayoutParams(params);
                // The shrunk button is right-aligned and has no text. A tap in this state still
                // acts on the task's status.
                tvBtnStatus.setText("");
                isWidthShrink = true;
            }
        }
    }
}
