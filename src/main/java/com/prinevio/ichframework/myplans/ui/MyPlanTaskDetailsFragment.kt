/*
 * Shows one care-plan task (label, priority, start and due dates, status, banner image, notes and
 * attachments) and lets the user change its status or open an edit dialog. A MyPlanData arrives
 * either in the fragment arguments, which hides the header, or in the host activity's intent.
 * onCreate reads that data, onViewCreated wires the loader, view model and buttons, and
 * onActivityCreated fills the views through bindUi, updateView, addAttachmentFragment and
 * updateStatusView. Status changes go through callStatusChangeApi, which observes the view model's
 * result and, on success, stores the new status in both the task and the status field, redraws and
 * sends a broadcast.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseFragment
import com.prinevio.ichframework.myplans.callback.ITaskAddListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils

/**
 * Uses setHeaderView from MyPlanBaseFragment for the toolbar and hosts the notes, attachment and
 * edit-dialog child fragments in its own child fragment manager.
 */
class MyPlanTaskDetailsFragment : MyPlanBaseFragment() {
    /**
     * Set in onCreate from the arguments or the intent, or later by setData. bindUi checks
     * isInitialized, but setToolBarView and callStatusChangeApi read it directly, so it must be
     * set by the time they run.
     */
    private lateinit var myPlanData: MyPlanData
    /**
     * Copied from the task in updateView. The values "open", "complete" and "inactive" drive both
     * updateStatusView and the mark-as-done toggle; any other value leaves the status views as
     * inflated.
     */
    private lateinit var status: String
    private lateinit var viewModel: MyPlanTasksViewModel
    /**
     * Taken from myPlanData in bindUi; every later read goes through null-safe calls.
     */
    private var task: Task? = null
    /**
     * True only when the arguments held a MyPlanData. It hides the header and skips the toolbar
     * setup, so the edit button's visibility is not changed from the layout.
     */
    private var isGoalFromSession: Boolean = false
    private lateinit var myPlanLoader: MyPlanLoader
    /**
     * Created at most once, and only when the task has attachments; later updateView calls refresh
     * this same instance.
     */
    private var attachmentFragment: MyPlanAttachmentFragment? = null

    companion object {
        /**
         * Without arguments, onCreate falls back to the activity intent, or the caller supplies
         * data through setData.
         */
        fun newInstance(): MyPlanTaskDetailsFragment {
            return MyPlanTaskDetailsFragment()
        }

        /**
         * Stores the data under "keyMyPlan", which onCreate reads back and treats as the embedded
         * case.
         */
        fun newInstance(myPlanData: MyPlanData): MyPlanTaskDetailsFragment {
            val fragment = MyPlanTaskDetailsFragment()
            val args = Bundle()
            args.putSerializable("keyMyPlan", myPlanData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_plan_task_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any non-null Bundle takes this branch. A Bundle without the key leaves myPlanData unset
        // and isGoalFromSession false.
        if (arguments != null) {
            val keyMyPlan = "keyMyPlan"

            this.arguments?.getSerializable(keyMyPlan)?.also { data ->
                myPlanData = data as MyPlanData
                isGoalFromSession = true
            }
        } else {
            // The intent extra uses the same "keyMyPlan" key. If it is absent, myPlanData stays
            // unset unless setData is called before bindUi.
            val myPlanData = activity?.intent?.getSerializableExtra("keyMyPlan")
            if (myPlanData != null) {
                this.myPlanData = myPlanData as MyPlanData
            }
        }
    }

    /**
     * An edit-task dialog restored with this screen after a recreation reports here again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? MyPlanAddTaskDialogFragment)?.listener = editTaskCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader only gets the progress bar; its other two slots are null.
        myPlanLoader = MyPlanLoader(
            requireView().findViewById(R.id.pbar),
            null,
            null
        )
        // Scoped to this fragment, so the view model outlives configuration changes together with
        // the fragment.
        viewModel = ViewModelProvider(this).get(MyPlanTasksViewModel::class.java)
        val addButton = requireView().findViewById<CustomFontTextView>(R.id.addButton)
        // The add button is always hidden here, because this screen only edits an existing task.
        addButton.visibility = View.GONE
        // In both branches the three action buttons get listeners. Only the non-embedded branch
        // runs the header setup.
        if (isGoalFromSession) {
            requireView().findViewById<RelativeLayout>(R.id.headerLayout).visibility =
                View.GONE
            setActionBtnListener(view)
        } else {
            setToolBarView(view)
        }
    }

    private fun setToolBarView(view: View) {
        setHeaderView(view)
        // The edit button is shown only when isPatientAdded is true.
        showHideToolBarActionButtons(myPlanData.isPatientAdded)
        // On tablets only, the edit button's label becomes the edit-task string.
        if (Utils.isTablet(requireContext()))
            requireView().findViewById<CustomFontTextView>(R.id.editButton).text =
                getString(R.string.cp_edit_task)
        setActionBtnListener(view)
    }


    private fun setActionBtnListener(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Toggles the status. "open" sends "complete", and any other status, including
                    // "complete" and "inactive", sends "open".
                    if (status == "open")
                        callStatusChangeApi("complete")
                    else
                        callStatusChangeApi("open")
                }

            })

        requireView().findViewById<CustomFontTextView>(R.id.btnSaveForLater)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Always requests "inactive", whatever the current status is.
                    callStatusChangeApi("inactive")
                }

            })

        requireView().findViewById<CustomFontTextView>(R.id.editButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog lives in the child fragment manager with editTaskCallback. After a
                // recreation, onAttachFragment hands the callback to it again.
                MyPlanNavigationHelper.navigateToEditTask(
                    childFragmentManager,
                    myPlanData,
                    editTaskCallback
                )
            }

        })
    }

    private fun updatePreviousScreen() {
        Utility.sendMyPlanBroadcast(requireContext())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Binding waits until here, after onViewCreated, so requireView and the child containers
        // are available.
        bindUi()
    }

    private fun bindUi() {
        // Without data nothing is bound, so task stays null and status stays unassigned.
        if (this::myPlanData.isInitialized) {
            val problemId = myPlanData.problemId
            val goalId = myPlanData.goalId
            task = myPlanData.task
            val taskId = task?._id
            // Comments endpoint for this task's notes
            val noteUrl = "v2/careplan/%s/%s/%s/comment".format(problemId, goalId, taskId)

            if (!noteUrl.isNullOrEmpty()) {
                // replace swaps out whatever notes fragment is already in the container, so
                // binding again does not stack copies.
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.taskNotesContainer,
                        MyNotesFragment.newInstance(noteUrl, true, task?.taskLabel.toString(),true)
                    )
                    .commit()
            }

            // The banner is loaded only when the task has a non-empty image name.
            val fileName = task?.defaultImageNameUrl
            if (!fileName.isNullOrEmpty()) {
                MyPlansHelper.loadImage(
                    requireContext(),
                    fileName,
                    requireView().findViewById(R.id.ivTaskBanner)
                )
            }
            updateView()
        }
    }

    fun setData(data: MyPlanData) {
        this.myPlanData = data
    }

    private fun updateView() {
        // Visibility depends on dueDate, while the date labels below format serverStartDate and
        // serverDueDate.
        hideShowDateViewContainer()


        val taskName = task?.taskLabel?.trim()
        requireView().findViewById<CustomFontTextView>(R.id.tvTaskDetails).text = taskName
        // A null task or status becomes the string "null", which matches no case in
        // updateStatusView.
        status = task?.status.toString()
        val priority = task?.priority
        MyPlansHelper.setTaskPriority(
            priority,
            requireView().findViewById(R.id.tvTaskPriority),
            requireContext()
        )
        requireView().findViewById<CustomFontTextView>(R.id.tvStartDate).text =
            getString(
                R.string.my_plan_start_date,
                MyPlansHelper.getDate(task?.serverStartDate, requireContext())
            )
        requireView().findViewById<CustomFontTextView>(R.id.tvDueDate).text =
            getString(
                R.string.my_plan_due_date,
                MyPlansHelper.getDate(task?.serverDueDate, requireContext())
            )
        // Attachments are placed before the status views are updated. Both read the current task
        // field.
        addAttachmentFragment()
        updateStatusView()

    }

    private fun addAttachmentFragment() {
        // If the task had no attachments on the first pass, no fragment exists, so a later
        // updateView with attachments creates it here.
        if (attachmentFragment == null) {
            if (task != null && task?.hasAttachment()!!) {
                attachmentFragment =
                    MyPlanAttachmentFragment.newInstance(MyPlansHelper.getAllTypeAttachments(task))
                childFragmentManager.beginTransaction()
                    .replace(R.id.attachmentContainer, attachmentFragment!!)
                    .commit()
            }
        } else {
            // Later refreshes pass only the link-type result built from link and attachments,
            // while creation passes getAllTypeAttachments.
            attachmentFragment?.updateAttachments(
                MyPlansHelper.getLinkTypeAttachment(
                    task?.link.toString(),
                    task?.attachments!!
                )
            )
        }
    }

    private fun hideShowDateViewContainer() {
        val dueDate = task?.dueDate
        if (dueDate.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_date_container).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_date_container).visibility =
                View.VISIBLE
        }
    }

    private fun showHideToolBarActionButtons(isPatientAdded: Boolean) {
        if (!isPatientAdded)
            requireView().findViewById<CustomFontTextView>(R.id.editButton).visibility =
                View.GONE
        else
            requireView().findViewById<CustomFontTextView>(R.id.editButton).visibility =
                View.VISIBLE
    }

    private fun updateStatusView() {
        // "complete" and "inactive" share the reactivate label and background and hide the
        // save-for-later container and check icon. "open" shows the achieve style and both views.
        when (status) {
            "complete" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.reactivate_this_task)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone).background =
                    Utils.getDrawables(
                        R.drawable.my_plan_task_button_reactivate_background,
                        requireContext()
                    )
                requireView().findViewById<CustomFontTextView>(R.id.tvTaskStatus).text =
                    getString(R.string.completed)
                requireView().findViewById<LinearLayout>(R.id.savedForLaterContainer).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE

            }

            "open" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.i_achieved_this_task)
                requireView().findViewById<CustomFontTextView>(R.id.tvTaskStatus).text =
                    getString(R.string.open)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone).background =
                    Utils.getDrawables(
                        R.drawable.my_plan_task_button_achive_background,
                        requireContext()
                    )
                requireView().findViewById<LinearLayout>(R.id.savedForLaterContainer).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
            }

            "inactive" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.reactivate_this_task)
                requireView().findViewById<CustomFontTextView>(R.id.tvTaskStatus).text =
                    getString(R.string.may_plan_save_for_later)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone).background =
                    Utils.getDrawables(
                        R.drawable.my_plan_task_button_reactivate_background,
                        requireContext()
                    )

                requireView().findViewById<LinearLayout>(R.id.savedForLaterContainer).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE

            }

        }
    }

    /**
     * Reports from the edit dialog, whether opened from the edit button or restored in
     * onAttachFragment.
     */
    private val editTaskCallback = object : ITaskAddListener {
        override fun taskUpdated(task: Task) {
            // Redraws from this fragment's own task field; the task passed in is not read.
            updateView()
            updatePreviousScreen()
        }

        override fun taskAdded() {

        }

        override fun taskDeleted() {
            // A deletion finishes the host activity and then sends the same broadcast as an
            // update.
            activity?.finish()
            updatePreviousScreen()
        }

    }

    private fun callStatusChangeApi(taskStatus: String) {
        val startDate = task?.serverStartDate
        // When isTaskLocked reports the start date as locking the task, no request is made.
        // Instead, an alert shows the formatted start date.
        if (!MyPlansHelper.isTaskLocked(startDate)) {
            // The loader stays visible until the first response arrives, and is then hidden
            // whatever the outcome.
            myPlanLoader.showLoading(true)
            // Observed with viewLifecycleOwner, so the observer is dropped when the view is
            // destroyed. Each click subscribes to a fresh call result.
            viewModel.updateTaskStatus(
                taskStatus,
                myPlanData.problemId.toString(),
                myPlanData.goalId.toString(),
                task?._id.toString()
            )?.observe(viewLifecycleOwner, object : Observer<ApiResponse<ResponseWrapper<String>>> {
                override fun onChanged(response: ApiResponse<ResponseWrapper<String>>) {
                    myPlanLoader.showLoading(false)
                    try {
                        // Responses that arrive after the fragment is detached are ignored.
                        if (isAdded) {
                            if (response.isSuccessful) {
                                val body = response.body
                                // Only success == 1 changes anything. Other bodies or unsuccessful
                                // responses leave the status as it was and show no message.
                                if (body?.success == 1) {
                                    // Both copies are updated so the next mark-as-done click
                                    // toggles from the new value. For example, "open" becomes
                                    // "complete", and the next click sends "open".
                                    task?.status = taskStatus
                                    status = taskStatus
                                    updateStatusView()
                                    updatePreviousScreen()
                                }
                            }
                        }

                    } catch (e: Exception) {
                        // Exceptions thrown while applying the response are printed and swallowed,
                        // so the screen stays as it was.
                        e.printStackTrace()
                    }
                }
            })
        } else {
            MyPlanNavigationHelper.showAlertDialog(
                childFragmentManager,
                getString(
                    R.string.task_start_on_date,
                    MyPlansHelper.getDate(startDate, requireContext())
                )
            )
        }

    }
}
