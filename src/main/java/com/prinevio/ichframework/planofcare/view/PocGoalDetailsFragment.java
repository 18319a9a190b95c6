/*
 * Shows one care-plan goal as a page of the goal pager. The goal arrives serialized under
 * "pocGoalData" in the arguments and, once the activity exists, is bound to the views along with
 * diagnosis and problem names read from the activity-scoped view model. Any video link and the
 * goal's attachments are merged into one list and handed to a child attachment fragment. The
 * doctor/patient flag from AppSharedPref decides which fields show, where the note icon leads and
 * whether the edit menu appears. The hosting container pushes returned tasks in through
 * updateTaskModel and pauses attachments through onPageChanged.
 */
package com.prinevio.ichframework.planofcare.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.listener.IAddTaskFromGoalClickListener;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

import java.util.ArrayList;

public class PocGoalDetailsFragment extends Fragment {

    private LinearLayout llProblemContainer;
    private TextView tvDiagnosisName, tvGoalStartDueDate, tvGoalDetails, tvProblemName, btnGoToTask,tvGoalLabel;
    private PocGoalTaskDetailsContainerViewModel mViewModel;
    private IAddTaskFromGoalClickListener listener;
    /**
     * Set only by bindViews; the click listeners, the options menu and updateTaskModel all read it
     * after binding.
     */
    private Goal selectedGoal = null;
    private ImageView ivGoalAddNote;
    /**
     * Kept so onPageChanged can pause the attachment view; stays null when the goal has neither a
     * link nor attachments.
     */
    private PocAttachmentFragment attachmentFragment;

    /**
     * Opens notes for the bound goal: the patient app goes through CarePlanUtils, the doctor app
     * through PlanOfCareUtility.
     */
    private View.OnClickListener addGoadNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!AppSharedPref.isDoctorApp(getActivity())){
                CarePlanUtils.callNotesActivity(selectedGoal, getActivity());
            }else {
                PlanOfCareUtility.goToNote(getActivity(), selectedGoal);
            }

        }
    };
    /**
     * Forwards to the container only when a listener was set and the goal has at least one task;
     * with zero tasks it only shows a toast.
     */
    private View.OnClickListener goToTaskButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener !=null){
                if(selectedGoal.getTasks().size() > 0){
                    listener.addTaskFromGoal(selectedGoal);
                }else {
                    Toast.makeText(getActivity(), "No tasks ", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Callers put the goal under "pocGoalData"; onActivityCreated reads it back from that key.
     */
    public static PocGoalDetailsFragment newInstance(Bundle args) {
        PocGoalDetailsFragment fragment = new PocGoalDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can add or clear the edit menu.
        setHasOptionsMenu(true);
    }

    /**
     * The container registers itself here before adding the page to the pager; without a listener
     * the go-to-task button does nothing.
     */
    public void setAddTaskButtonClickListener(IAddTaskFromGoalClickListener listener){
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.poc_goal_details_fragment, container, false);
        initView(root);
        return root;
    }

    /**
     * setVisibility runs here, before any goal is bound, because it depends only on the app type.
     */
    private void initView(View root) {
        tvGoalLabel = root.findViewById(R.id.tvGoalLabel);
        llProblemContainer = root.findViewById(R.id.llProblemContainer);
        tvDiagnosisName = root.findViewById(R.id.tvDiagnosisName);
        tvGoalStartDueDate = root.findViewById(R.id.tvGoalStartDueDate);
        tvGoalDetails = root.findViewById(R.id.tvGoalDetails);
        tvProblemName = root.findViewById(R.id.tvProblemName);
        btnGoToTask = root.findViewById(R.id.btnGoToTask);
        ivGoalAddNote = root.findViewById(R.id.ivGoalAddNote);
        ivGoalAddNote.setOnClickListener(addGoadNoteListener);
        btnGoToTask.setOnClickListener(goToTaskButtonListener);
        setVisibility();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this page shares one view model with the container fragment
        // and sibling pages; the diagnosis and problem names come from it.
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        Bundle args = getArguments();
        if(args != null){
            Goal goal = (Goal) args.getSerializable("pocGoalData");
            bindViews(goal);
        }
    }

    /**
     * Does nothing for a null goal; otherwise stores it, shows the task button only for a
     * non-empty task list, builds the attachment list and fills the text views.
     */
    private void bindViews(Goal goal) {
        if(goal != null){
            this.selectedGoal = goal;

            if(goal.getTasks() != null){
                btnGoToTask.setVisibility(selectedGoal.getTasks().size() > 0 ? View.VISIBLE : View.GONE);
            }

            Attachment videoAttachment = null;

            // A non-empty link becomes a synthetic attachment flagged as a video link, so the
            // attachment fragment shows it alongside the files.
            if(goal.getLink() != null && !goal.getLink().isEmpty()){
                videoAttachment = new Attachment();
                videoAttachment.setUrl(goal.getLink());
                videoAttachment.setHasVideoLink(true);
            }

            ArrayList<Attachment> goalAttachments = goal.getAttachments();
            ArrayList<Attachment> finalList = new ArrayList<>();

            // The video entry goes first; a goal with a link and two attachments yields a
            // three-item list with the video at index 0.
            if(videoAttachment != null){
                finalList.add(videoAttachment);
            }
            if(goalAttachments != null && goalAttachments.size()> 0){
                finalList.addAll(goalAttachments);
            }

            // With neither a link nor attachments no child fragment is added and
            // attachmentFragment stays null.
            if(finalList.size() > 0) addAttachmentView(finalList);

            String diagnosis = mViewModel.getDiagnosisName();
            // A blank or whitespace-only diagnosis name is shown as the localized "other" string.
            tvDiagnosisName.setText(diagnosis.trim().isEmpty() ? getActivity().getString(R.string.other) : diagnosis);
            tvProblemName.setText(mViewModel.getProblemName());

            tvGoalDetails.setText(goal.getGoalLabel() != null ? goal.getGoalLabel() : "");
            // Only the patient app fills tvGoalLabel; there setVisibility hides tvGoalDetails, so
            // the label carries the goal text instead.
            if(!AppSharedPref.isDoctorApp(getActivity())){
                tvGoalLabel.setText(goal.getGoalLabel() != null ? goal.getGoalLabel() : "");
            }


        }
    }

    /**
     * commitNow attaches the child synchronously, so attachmentFragment is attached before
     * bindViews returns; replace keeps a single attachment child in the container.
     */
    private void addAttachmentView(ArrayList<Attachment> finalList) {
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("pocAttachment", finalList);
        attachmentFragment = PocAttachmentFragment.newInstance(dataBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.ll_attachment_Container, attachmentFragment).commitNow();

    }
    /**
     * The doctor app gets the edit menu only for goals not added by the patient, the patient app
     * only for goals the patient added; in every other case the menu is cleared.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if(AppSharedPref.isDoctorApp(getActivity())){
            boolean isAddedByPatient = PlanOfCareUtility.checkGoalAddedByPatient(selectedGoal);
            if(!isAddedByPatient){
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
            }else {
                if(menu != null) menu.clear();
            }
        }else {
            boolean isAddedByPatient = PlanOfCareUtility.checkGoalAddedByPatient(selectedGoal);
            if(isAddedByPatient){
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
            }else {
                if(menu != null) menu.clear();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the doctor app acts on edit: it reads the parent care plan's titles and id and
        // opens AddTaskActivity in goal-edit mode with request code 100.
        if(item.getItemId() == R.id.poc_edit){
            if(AppSharedPref.isDoctorApp(getActivity())){
                CarePlan carePlan = (CarePlan) selectedGoal.getParent();
                Diagnosis diagnosis = (Diagnosis) carePlan.getParent();
                Intent goalsIntent = new Intent(getActivity(), AddTaskActivity.class);
                goalsIntent.putExtra("screenType", "Diagnosis");
                goalsIntent.putExtra("diagnosis", carePlan.getDiagnosisTitle());
                goalsIntent.putExtra("problemTitle", carePlan.getProblemTitle());
                goalsIntent.putExtra("problem_id", carePlan.get_id());
                goalsIntent.putExtra("isEdit", true);
                goalsIntent.putExtra("isEditFromGoal", true);
                goalsIntent.putExtra("goal", selectedGoal);
                startActivityForResult(goalsIntent, 100);
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit (request 100, RESULT_OK) finishes the whole hosting activity rather
        // than refreshing this page.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 100) {
                getActivity().finish();
            }
        }
    }

    /**
     * Patient app only: hides the problem block and the goal details text.
     */
    private void setVisibility() {
        if(!AppSharedPref.isDoctorApp(getActivity())){
            llProblemContainer.setVisibility(View.GONE);
            tvGoalDetails.setVisibility(View.GONE);
            tvGoalDetails.setTextColor(getActivity().getColor(R.color.black_33));
        }
    }
    /**
     * Replaces the goal's task list with the one returned from the task screen; a null list keeps
     * the current tasks.
     */
    public void updateTaskModel(ArrayList<Task> taskArrayList) {

        if(taskArrayList != null){
            selectedGoal.setTasks(taskArrayList);
        }
    }

    /**
     * Called by the container's page listener with this fragment; forwards onPause to the
     * attachment child when one exists.
     */
    public void onPageChanged() {
        if(attachmentFragment != null){
            attachmentFragment.onPause();
        }
    }
}
