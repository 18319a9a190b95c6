/*
 * Hosts a ViewPager that pages through either all goals or the tasks of one goal, chosen by the
 * "pocDetails" argument (1 for goals, 2 for tasks) and only when "keyData" is present. Goals and
 * tasks come from the activity-scoped view model; each becomes a goal or task details fragment
 * added to a PocViewPagerAdapter. The page listener writes a "n/total" title into the activity's
 * backText view. Tapping a goal page's task button opens another container activity in task mode;
 * its result carries updated tasks back into the current goal page, while task edits in task mode
 * are reported to the caller through setResult.
 */
package com.prinevio.ichframework.planofcare.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.adapters.PocViewPagerAdapter;
import com.prinevio.ichframework.planofcare.listener.IAddTaskFromGoalClickListener;
import com.prinevio.ichframework.planofcare.listener.ITaskStatusUpdateListener;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

import java.util.ArrayList;

public class PocGoalTaskDetailsContainerFragment extends Fragment implements IAddTaskFromGoalClickListener {

    private PocGoalTaskDetailsContainerViewModel mViewModel;
    private ViewPager viewPagerGoalsTasks;
    private PocViewPagerAdapter pocViewPagerAdapter;
    /**
     * Pager index used for the initial page and, in goal mode, to find which goal page receives
     * returned tasks; only the goal listener keeps it current.
     */
    private int selectedPositon;
    /**
     * Task list shown in task mode; onTaskUpdated replaces entries in it by id so the whole list
     * can be returned to the caller.
     */
    private ArrayList<Task> selectedTasks;

    /**
     * Page numbers are shown 1-based: position 2 of 5 goals gives the goal string followed by
     * "3/5".
     */
    private PocViewPagerAdapter.onPageSelectedListener goalsPageSelectedListener = new PocViewPagerAdapter.onPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            selectedPositon = position;
            String cur = String.valueOf(position + 1);
            String text = getActivity().getString(R.string.POC_GOAL)+" " + cur + "/" + pocViewPagerAdapter.getCount();
            setTitle(text);
        }

        @Override
        public void onSelectedPage(Fragment fragment) {
            if(fragment instanceof PocGoalDetailsFragment){
                ((PocGoalDetailsFragment) fragment).onPageChanged();
            }

        }
    };

    /**
     * Same title format for tasks, but this listener does not update selectedPositon.
     */
    private PocViewPagerAdapter.onPageSelectedListener tasksPageSelectedListener = new PocViewPagerAdapter.onPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            String cur = String.valueOf(position + 1);
            String text = getActivity().getString(R.string.POC_TASK)+" " + cur + "/" + pocViewPagerAdapter.getCount();
            setTitle(text);
        }

        @Override
        public void onSelectedPage(Fragment fragment) {
            if(fragment instanceof PocTaskDetailsFragment){
                ((PocTaskDetailsFragment) fragment).onPageChanged();
            }

        }
    };

    public static PocGoalTaskDetailsContainerFragment newInstance(Bundle args) {
        PocGoalTaskDetailsContainerFragment fragment = new PocGoalTaskDetailsContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.poc_goal_task_details_container_fragment, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        viewPagerGoalsTasks = root.findViewById(R.id.viewPagerGoalsTasks);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        Bundle args = getArguments();
        if(args != null){
            // 1 builds goal pages, 2 builds task pages; any other value, including the default 0
            // when the key is absent, or a missing "keyData" leaves the pager empty.
            int type = args.getInt("pocDetails");
            if(args.getSerializable("keyData") != null){
                // In goal mode this index is replaced by the position of "selectedGoalId" from the
                // view model (an empty id when none is given); in task mode it stays the starting
                // page.
                selectedPositon = args.getInt("selectedGoalIndex", 0);
                switch (type){
                    case 1:
                        String id = args.getString("selectedGoalId");
                        id = (id != null) ? id : "";
                        selectedPositon = mViewModel.getSelectedGoalPosition(id);
                        addGoals();
                        break;

                    case 2:
                        // Passing null makes addTasks use the view model's no-argument
                        // getAllTasks.
                        addTasks(null);
                        break;
                }
            }

        }

    }


    /**
     * Uses the activity's fragment manager, not the child manager. The title starts at "1/total"
     * until the pager reports a page, and each goal page gets this fragment as its task-button
     * listener.
     */
    private void addGoals(){
        pocViewPagerAdapter = new PocViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPagerGoalsTasks);
        pocViewPagerAdapter.setOnPageChangeListener(goalsPageSelectedListener);
        String text = getActivity().getString(R.string.POC_GOAL)+" 1/" + mViewModel.getAllGoals().size();
        setTitle(text);
        for(Goal  goal: mViewModel.getAllGoals()){
            goal.hasChild();
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("pocGoalData", goal);
            PocGoalDetailsFragment  goalsDetailsFragment = PocGoalDetailsFragment.newInstance(dataBundle);
            goalsDetailsFragment.setAddTaskButtonClickListener(this);
            pocViewPagerAdapter.addFrag(goalsDetailsFragment);
        }
        viewPagerGoalsTasks.setAdapter(pocViewPagerAdapter);
        viewPagerGoalsTasks.setCurrentItem(selectedPositon, true);
    }
    /**
     * With a null or empty task list no pages are added and the title is left unchanged.
     */
    private void addTasks(Goal selectedGoal){
        pocViewPagerAdapter = new PocViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPagerGoalsTasks);
        pocViewPagerAdapter.setOnPageChangeListener(tasksPageSelectedListener);
        ArrayList<Task> taskArrayList ;
        if(selectedGoal != null){
            taskArrayList = mViewModel.getAllTasks(selectedGoal);
        }else {
            taskArrayList = mViewModel.getAllTasks();
        }

        if(taskArrayList != null && taskArrayList.size() > 0){
            this.selectedTasks = taskArrayList;
            setTitle(getActivity().getString(R.string.POC_TASK)+" 1/" + taskArrayList.size());

            // A single task opened from the timeline shows no title.
            Bundle extras = getActivity().getIntent().getExtras();
            if(extras != null){
                if(extras.getBoolean("isFromTimeline") && taskArrayList.size() == 1){
                    setTitle("");
                }
            }

            for (Task task : taskArrayList){
                Bundle dataBundle = new Bundle();
                dataBundle.putSerializable("pocTaskData", task);
                PocTaskDetailsFragment  taskDetailsFragment = PocTaskDetailsFragment.newInstance(dataBundle);
                // Each page reports edits back here: the matching task is replaced by id and,
                // unless opened from the timeline, the whole list is set as the activity result
                // under "pocTaskData" with PocDetailsContainerActivity.REQUEST_CODE as the result
                // code, which the calling container's onActivityResult checks.
                taskDetailsFragment.setTaskUpdateListener(new ITaskStatusUpdateListener() {
                    @Override
                    public void onTaskUpdated(Task updatedTask) {
                        if(updatedTask != null){
                            for(int i=0; i < selectedTasks.size(); i++){
                                if(selectedTasks.get(i).get_id().equals(updatedTask.get_id())){
                                    selectedTasks.set(i, updatedTask);
                                    break;
                                }
                            }
                        }

                        if(getActivity().getIntent() != null && !getActivity().getIntent().getExtras().getBoolean("isFromTimeline", false)){
                            Intent intent = new Intent();
                            intent.putExtra("pocTaskData", selectedTasks);
                            getActivity().setResult(PocDetailsContainerActivity.REQUEST_CODE, intent);
                        }
                    }
                });

                pocViewPagerAdapter.addFrag(taskDetailsFragment);

            }
            viewPagerGoalsTasks.setAdapter(pocViewPagerAdapter);
            viewPagerGoalsTasks.setCurrentItem(selectedPositon, true);

        }

    }

    /**
     * Marks the goal as selected on its parent care plan and sends that plan as "keyData" with
     * mode 2, so the new container passes its keyData check and opens in task mode; a goal with no
     * care-plan parent opens nothing.
     */
    @Override
    public void addTaskFromGoal(Goal goal) {
        Bundle bundle = new Bundle();
        bundle.putInt("pocDetails", 2);
        CarePlan carePlan = (CarePlan) goal.getParent();
        if(carePlan != null){
            carePlan.setSelectedGoal(goal);
            Intent intent = new Intent(getActivity(), PocDetailsContainerActivity.class);
            bundle.putSerializable("keyData", carePlan);
            intent.putExtras(bundle);
            startActivityForResult(intent, PocDetailsContainerActivity.REQUEST_CODE);
        }

    }

    /**
     * Clears the action bar title and writes the text into the activity's backText view instead;
     * the activity must be an AppCompatActivity with that view.
     */
    private void setTitle(String text) {
       ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(null);
       ((TextView)getActivity().findViewById(R.id.backText)).setText(text);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the result code carries the meaning. REQUEST_CODE with
        // task data updates the goal page at selectedPositon, and REQUEST_CODE_FINISH closes this
        // activity too, so a finish moves up the stack.
        if (resultCode == PocDetailsContainerActivity.REQUEST_CODE) {
            if (data.hasExtra("pocTaskData")) {
                // Only goal mode starts the task screen, so the adapter item at selectedPositon is
                // a goal page.
                PocGoalDetailsFragment fragment = (PocGoalDetailsFragment) pocViewPagerAdapter.getItem(selectedPositon);
                ArrayList<Task> taskArrayList = (ArrayList<Task>) data.getSerializableExtra("pocTaskData");
                fragment.updateTaskModel(taskArrayList);
            }
        }else if(resultCode == PocDetailsContainerActivity.REQUEST_CODE_FINISH){
            getActivity().finish();
        }
    }
}
