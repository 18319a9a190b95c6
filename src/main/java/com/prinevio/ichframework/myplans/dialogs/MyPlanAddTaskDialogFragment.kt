/*
 * Shows a dialog form that creates a task under a goal of a plan, or edits an existing one.
 * onCreate reads the plan data and order from the arguments. A non-null task switches the form to
 * edit mode in setTitle, which must run before bindView and addingAttachmentView because both read
 * isEditMode. Save buttons only ask the view model to validate; when its form state reports valid
 * data, the embedded attachment fragment uploads files, and its callback builds the Task and sends
 * an add or update request. Delete and status toggle call the view model directly, and their
 * results go to listener.
 */
package com.prinevio.ichframework.myplans.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.font.CustomFontEditText
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseDialogFragment
import com.prinevio.ichframework.myplans.callback.ITaskAddListener
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel
import com.prinevio.ichframework.planofcare.model.AssignedTo
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.planofcare.view.add_task.DatePickerHelper
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.AddAttachmentFragment
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.UploadedFileModel
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.iUploadAttachmentListener
import com.prinevio.ichframework.utils.CustomizeAlertDialog
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utils

/**
 * A simple [Fragment] subclass.
 * Use the [MyPlanAddTaskDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyPlanAddTaskDialogFragment : MyPlanBaseDialogFragment() {

    /**
     * Scoped to this dialog through ViewModelProvider(this), so form state and request LiveData
     * live only as long as this fragment.
     */
    private lateinit var viewmodel: MyPlanTasksViewModel

    /**
     * Set by newInstance; after a recreation the host screen sets it again when the dialog attaches.
     */
    lateinit var listener: ITaskAddListener

    /**
     * Position given to a new task as task.order; it is read only in add mode, and getInt yields 0
     * when the argument is missing.
     */
    private var order: Int = 0

    /**
     * Goal context: problemId and goalId are passed with every task request and goalName fills the
     * goal field; it stays uninitialized if the "keyMyPlan" argument is absent.
     */
    private lateinit var myPlanData: MyPlanData

    private lateinit var myPlanLoader: MyPlanLoader

    /**
     * Task being edited, taken from myPlanData; null means the form creates a new task.
     */
    private var task: Task? = null
    /**
     * Derived from task in setTitle; read by initView, bindView, addingAttachmentView,
     * checkForAttachments and taskDataPrepare.
     */
    private var isEditMode = false

    /**
     * Status text of the edited task; assigned only in edit mode by bindView and after a
     * successful status change.
     */
    private lateinit var status: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getSerializable returns null when the key is missing, in which case myPlanData and
            // task stay unset.
            it.getSerializable("keyMyPlan")?.let { d ->
                myPlanData = d as MyPlanData
                task = d.task
            }
            order = it.getInt("keyOrder")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_plan_add_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewmodel = ViewModelProvider(this).get(MyPlanTasksViewModel::class.java)

        myPlanLoader = MyPlanLoader(requireView().findViewById(R.id.pbar), null, null)
        // Order matters: initView calls setTitle, which sets isEditMode before handlesEvents and
        // bindView rely on it, and bindView creates attachmentFragment before any valid form state
        // can reach checkForAttachments.
        setTextChangeListeners()
        initView()
        handlesEvents()
        bindView()

        // Each validation result is handled here: a title error goes on the title field, a due
        // date error becomes a centered long toast, and only valid data continues to the upload
        // and save path.
        viewmodel.taskFormState.observe(viewLifecycleOwner, { taskFormState ->

            if (taskFormState.taskTitleError != null) {
                // The error stays on the field until setTextChangeListeners clears it once the
                // text is non-empty.
                requireView().findViewById<CustomFontEditText>(R.id.addTaskEt).error =
                    getString(taskFormState.taskTitleError!!)
            }
            if (taskFormState.dueDateError != null) {
                val toast: Toast =
                    Toast.makeText(requireContext(), getString(taskFormState.dueDateError!!), Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            if (taskFormState.isDataValid) {
                checkForAttachments()
            }

        })
    }

    /**
     * setTitle must come first so the delete button visibility below reflects the mode.
     */
    private fun initView() {
        setTitle()
        initPrioritySpinners()
        requireView().findViewById<CustomFontTextView>(R.id.btnTaskDelete).visibility =
            if (isEditMode) View.VISIBLE else View.GONE
        requireView().findViewById<CustomFontTextView>(R.id.btnSave).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.closeButton).visibility = View.VISIBLE

        // This dialog uses the close icon only; the shared layout's back arrow and add button are
        // hidden.
        requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        requireView().findViewById<CustomFontTextView>(R.id.addButton).visibility =
            View.GONE
        // Both date fields get a date picker; their displayed texts are later validated by the
        // view model and converted in taskDataPrepare.
        DatePickerHelper(requireContext(), requireView().findViewById(R.id.tvStartDate), true)
        DatePickerHelper(requireContext(), requireView().findViewById(R.id.tvDueDate), true)
    }

    /**
     * Entries come from the task_priority array; positions 0, 1 and 2 are mapped to low, med and
     * high in bindView and taskDataPrepare, so the array order must match.
     */
    private fun initPrioritySpinners() {
        val spnPriority: Spinner?
        spnPriority = requireView().findViewById(R.id.spnPriority)
        spnPriority?.let {
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                requireContext(),
                R.layout.item_myplan_spinner,
                resources.getStringArray(R.array.task_priority)
            )
            adapter.setDropDownViewResource(R.layout.spinner_my_plan_item_layout)
            requireView().findViewById<Spinner>(R.id.spnPriority).adapter = adapter
        }
    }

    private fun handlesEvents() {
        requireView().findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener { dismiss() }

        requireView().findViewById<ImageView>(R.id.closeButton)
            .setOnClickListener { dismiss() }
        requireView().findViewById<CustomFontTextView>(R.id.btnTaskDelete)
            .setOnClickListener { showConfirmationDialog() }
        requireView().findViewById<CustomFontTextView>(R.id.attachmentView)
            .setOnClickListener {
                // attachmentFragment is lateinit and only set in addingAttachmentView, so the
                // click is ignored until then.
                if (::attachmentFragment.isInitialized) {
                    attachmentFragment.onAttachmentViewClick(it)
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
            .setOnClickListener {
                // Toggles between two states: open becomes complete, and any other value, for
                // example inactive, becomes open.
                if (status == "open") {
                    callStatusChangeApi("complete")

                } else {
                    callStatusChangeApi("open")
                }
            }

        // Both save buttons share one listener, so either triggers the same validation.
        requireView().findViewById<CustomFontTextView>(R.id.btnSave)
            .setOnClickListener(saveClickListener)
        requireView().findViewById<CustomFontTextView>(R.id.btnTaskSave)
            .setOnClickListener(saveClickListener)

    }

    private fun setTitle() {
        // A null task means add mode; otherwise the form edits it and also shows the mark-as-done
        // button.
        if (null == task) {
            isEditMode = false
            requireView().findViewById<CustomFontTextView>(R.id.txtHeader).text =
                getString(R.string.add_task)
        } else {
            isEditMode = true
            requireView().findViewById<CustomFontTextView>(R.id.txtHeader).text =
                getString(R.string.cp_edit_task)
            requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
                .visibility = View.VISIBLE
        }
    }

    private fun bindView() {
        // The goal name is shown read-only in grey because a task cannot be moved to another goal
        // here.
        requireView().findViewById<CustomFontTextView>(R.id.addGoalEt).text =
            myPlanData.goalName
        requireView().findViewById<CustomFontTextView>(R.id.addGoalEt)
            .setTextColor(Utils.getColor(requireContext(), R.color.cigna_coolgray))

        if (isEditMode && null != task) {
            //Edit mode
            requireView().findViewById<CustomFontEditText>(R.id.addTaskEt).setText(task?.taskLabel)
            requireView().findViewById<CustomFontTextView>(R.id.tvStartDate).text =
                MyPlansHelper.getMediumDate(task?.serverStartDate, requireContext())
            requireView().findViewById<CustomFontTextView>(R.id.tvDueDate).text =
                MyPlansHelper.getMediumDate(task?.serverDueDate, requireContext())

            // Matching ignores case, so "MED" selects position 1; an unmatched value leaves the
            // spinner at its default position.
            task?.priority?.let {
                if (it.equals("low", true)) {
                    requireView().findViewById<Spinner>(R.id.spnPriority)
                        .setSelection(0)
                } else if (it.equals("med", true)) {
                    requireView().findViewById<Spinner>(R.id.spnPriority)
                        .setSelection(1)
                } else if (it.equals("high", true)) {
                    requireView().findViewById<Spinner>(R.id.spnPriority)
                        .setSelection(2)
                }
            }

            // A null or empty link clears the field, so an edited task without a link shows no
            // text.
            if (task?.link.isNullOrEmpty()) {
                requireView().findViewById<CustomFontEditText>(R.id.etTaskVideoLink)
                    .setText("")
            } else
                requireView().findViewById<CustomFontEditText>(R.id.etTaskVideoLink)
                    .setText(task?.link)

            // toString on a null status yields the text "null", which matches no branch in
            // updateStatusView and leaves the button's default look.
            status = task?.status.toString()
            updateStatusView()

        }
        // Runs in both modes; in edit mode the fragment is preloaded with the task's attachments.
        addingAttachmentView()
    }

    private fun addingAttachmentView() {
        if (!isEditMode) {
            attachmentFragment = AddAttachmentFragment.newInstance(true)
        } else {
            attachmentFragment = AddAttachmentFragment.newInstance(task?.attachments, true)
        }
        // replace instead of add means a repeated call swaps the child fragment rather than
        // stacking another one.
        childFragmentManager.beginTransaction()
            .replace(R.id.taskAttachmentFragment, attachmentFragment)
            .commit()
    }

    /**
     * Set during onViewCreated by addingAttachmentView; checkForAttachments uses it without an
     * initialization check.
     */
    lateinit var attachmentFragment: AddAttachmentFragment

    companion object {
        @JvmStatic
        fun newInstance(
            myPlanData: MyPlanData,
            order: Int,
            callback: ITaskAddListener
        ): MyPlanAddTaskDialogFragment {
            // Plan data and order travel in the arguments bundle, but the callback is set on the
            // instance because a listener cannot go into a Bundle.
            return MyPlanAddTaskDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("keyMyPlan", myPlanData)
                    putInt("keyOrder", order)
                }
                listener = callback
            }
        }

        /**
         * Task type written to every new task in taskDataPrepare.
         */
        const val PATIENT_TYPE = "patient"
    }

    /**
     * Shows the loader, sends the prepared Task for the plan's problem and goal, and handles the
     * single response through the returned LiveData.
     */
    private fun callAddTaskApi(task: Task, attachments: ArrayList<Attachment>) {
        myPlanLoader.showLoading(true)
        viewmodel.addTask(
            myPlanData.problemId.toString(), myPlanData.goalId.toString(),
            taskDataPrepare(task, attachments)
        )?.observe(
            viewLifecycleOwner,
            { response ->
                if (isAdded) {
                    // The loader is hidden only while the fragment is attached, so the response is
                    // ignored after detachment.
                    myPlanLoader.showLoading(false)
                    response?.let {
                        if (it.isSuccessful) {
                            // A success without a body neither notifies the listener nor closes
                            // the dialog.
                            if (it.body != null) {
                                listener.taskAdded()
                                this.dismiss()
                            }
                        } else {
                            // Only a 404 reaches the user as a toast; any other failure code is
                            // just logged.
                            if (it.code == 404)
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.error_retrieving_data_try_again_),
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                LogUtils.LOGD(
                                    MyPlanAddGoalDialogFragment::class.java.canonicalName,
                                    "error while callAddTaskApi"
                                )
                        }
                    }
                }
            })
    }

    /**
     * Same flow as callAddTaskApi, but the request targets the existing task's _id.
     */
    private fun callEditTaskApi(task: Task, attachments: ArrayList<Attachment>) {
        myPlanLoader.showLoading(true)
        viewmodel.updateTask(
            myPlanData.problemId.toString(), myPlanData.goalId.toString(),
            task._id, taskDataPrepare(task, attachments)
        )?.observe(
            viewLifecycleOwner,
            { response ->
                myPlanLoader.showLoading(false)
                if (isAdded) {
                    response?.let {
                        if (it.isSuccessful) {
                            if (it.body !== null) {
                                listener.taskUpdated(Task())
                                this.dismiss()
                            }
                        } else {
                            if (it.code == 404)
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.error_retrieving_data_try_again_),
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                LogUtils.LOGD(
                                    MyPlanAddGoalDialogFragment::class.java.canonicalName,
                                    "error while callEditTaskApi"
                                )
                        }
                    }
                }

            })
    }

    /**
     * Deletes the current task; success needs both a successful response and a non-empty message
     * in the body.
     */
    private fun deleteTask() {
        myPlanLoader.showLoading(true)
        viewmodel.deleteTask(
            myPlanData.problemId.toString(), myPlanData.goalId.toString(),
            task?._id.toString()
        )?.observe(
            viewLifecycleOwner,
            { response ->
                myPlanLoader.showLoading(false)
                if (isAdded) {
                    response?.let {
                        // Example: a 200 response whose body has an empty message fails this
                        // check, and since its code is not 404 it is only logged.
                        if (it.isSuccessful && it.body?.message?.isNotEmpty() == true) {
                            listener.taskDeleted()
                            this.dismiss()
                        } else {
                            if (it.code == 404)
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.error_retrieving_data_try_again_),
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                LogUtils.LOGD(
                                    MyPlanAddGoalDialogFragment::class.java.canonicalName,
                                    "error while deleteTask"
                                )
                        }
                    }
                }
            })
    }

    /**
     * Collects attachments after uploading pending files: the callback turns each uploaded file
     * into an Attachment by copying _id, language, name and url, then sends a new Task or the
     * edited one with that list.
     */
    private fun checkForAttachments() {
        val arrayList: ArrayList<Attachment> = ArrayList<Attachment>()
        attachmentFragment.uploadAttachments(object : iUploadAttachmentListener {
            override fun callback(files: ArrayList<UploadedFileModel>) {
                for (file in files) {
                    val attachment = Attachment()
                    attachment._id = file._id
                    attachment.language = file.language
                    attachment.name = file.name
                    attachment.url = file.url
                    arrayList.add(attachment)
                }
                // In edit mode task is non-null because setTitle only sets isEditMode when task
                // exists.
                if (!isEditMode)
                    callAddTaskApi(Task(), arrayList)
                else
                    callEditTaskApi(task!!, arrayList)
            }
        })
    }

    /**
     * Clears a validation error as soon as the title is non-empty again; an empty title keeps the
     * error.
     */
    private fun setTextChangeListeners() {
        requireView().findViewById<CustomFontEditText>(R.id.addTaskEt).afterTextChanged {
            if (it.isNotEmpty()) {
                requireView().findViewById<CustomFontEditText>(R.id.addTaskEt).error =
                    null
            }
        }
    }

    /**
     * Fills in and returns the same Task it receives, so in edit mode the stored task object
     * itself is changed before the request completes.
     */
    private fun taskDataPrepare(task: Task, arrayList: ArrayList<Attachment>): Task {
        task.taskLabel =
            requireView().findViewById<CustomFontEditText>(R.id.addTaskEt).getText()
                .toString().trim()
        // Dates are read as displayed and converted to the server's format by MyPlansHelper.
        task.startDate = MyPlansHelper.convertDateToServerDate(
            requireView().findViewById<CustomFontTextView>(R.id.tvStartDate).text
                .toString(), requireContext())
        task.dueDate = MyPlansHelper.convertDateToServerDate(
            requireView().findViewById<CustomFontTextView>(R.id.tvDueDate).text
                .toString(), requireContext())

        // Ownership is set only on creation: assignedTo, createdBy and relatedPatient all point to
        // one AssignedTo built from the stored user's name and id.
        if (!isEditMode) {
            task.taskType = PATIENT_TYPE
            task.order = order
            val assignedTo = AssignedTo()
            assignedTo.fullName = UserPreference.getUserFullName(requireContext())
            assignedTo._id = UserPreference.getUserId(requireContext())
            task.assignedTo = assignedTo
            task.createdBy = assignedTo
            task.relatedPatient = assignedTo
        }

        // The link field's text is passed to setLinks whether it is empty or not.
        task.setLinks(requireView().findViewById<CustomFontEditText>(R.id.etTaskVideoLink).text.toString())
        // The attachment list is replaced by what the upload callback returned, not merged.
        task.attachments = arrayList

        // Any position outside 0 to 2 leaves the task's priority as it was.
        when (requireView().findViewById<Spinner>(R.id.spnPriority).getSelectedItemPosition()) { //0: Low, 1:Med, 2:High
            0 -> task.priority = "low"
            1 -> task.priority = "med"
            2 -> task.priority = "high"
        }


        return task
    }

    /**
     * Only starts validation with the title, both date texts and the localized "today" label; the
     * actual save continues in the taskFormState observer.
     */
    private val saveClickListener = View.OnClickListener {
        viewmodel.validation(
            requireView()
                .findViewById<CustomFontEditText>(R.id.addTaskEt).text.toString(),
            requireView().findViewById<CustomFontTextView>(R.id.tvStartDate).text.toString(),
            requireView().findViewById<CustomFontTextView>(R.id.tvDueDate).text.toString(),
            getString(R.string.today)
        )
    }

    /**
     * The labels are mapped so that No is the positive button and only closes the dialog, while
     * Yes is the negative button and deletes the task.
     */
    private fun showConfirmationDialog() {
        CustomizeAlertDialog(requireContext(),
            object : CustomizeAlertDialog.OnDialogClickListener {
                override fun onDialogPositiveButtonClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                }

                override fun onDialogNegativeButtonClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                    deleteTask()
                }
            })
            .setSubTitle(getString(R.string.cp_task) + " ${getString(R.string.task_delete)}")
            .setPositiveButton(getString(R.string.cp_no))
            .setNegativeButton(getString(R.string.cp_yes))
            .showDialog()
    }

    /**
     * complete and inactive share the reactivate look without the check icon; open shows the
     * achieved label with the check; any other value leaves the button unchanged.
     */
    private fun updateStatusView() {
        when (status) {
            "complete" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.reactivate_this_task)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
                    .background = Utils.getDrawables(R.drawable.my_plan_task_button_reactivate_background, requireContext())
                requireView().findViewById<ImageView>(R.id.ivCheck)
                    .visibility = View.GONE
            }
            "open" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.i_achieved_this_task)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
                    .background = Utils.getDrawables(R.drawable.my_plan_task_button_achive_background, requireContext())
                requireView().findViewById<ImageView>(R.id.ivCheck)
                    .visibility = View.VISIBLE
            }
            "inactive" -> {
                requireView().findViewById<CustomFontTextView>(R.id.tvMarkAsDoneLabel).text =
                    getString(R.string.reactivate_this_task)
                requireView().findViewById<RelativeLayout>(R.id.btnMarkAsDone)
                    .background = Utils.getDrawables(R.drawable.my_plan_task_button_reactivate_background, requireContext())
                requireView().findViewById<ImageView>(R.id.ivCheck)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * If the start date still locks the task, only an alert with that date is shown and no request
     * is made; otherwise newStatus is sent for the current task.
     */
    private fun callStatusChangeApi(newStatus: String) {
        if (!MyPlansHelper.isTaskLocked(task?.serverStartDate)) {
            myPlanLoader.showLoading(true)
            viewmodel.updateTaskStatus(
                newStatus, myPlanData.problemId.toString(), myPlanData.goalId.toString(),
                task?._id.toString()
            )?.observe(
                viewLifecycleOwner,
                { response ->
                    myPlanLoader.showLoading(false)
                    // Any exception while handling the response is caught and printed, so the
                    // dialog stays open.
                    try {
                        if (isAdded) {
                            if (response.isSuccessful) {
                                response.body?.let {
                                    // Only success == 1 updates the stored task, the status field
                                    // and the button look, then notifies the listener; the dialog
                                    // remains open.
                                    if (it.success == 1) {
                                        task?.status = newStatus
                                        status = newStatus
                                        updateStatusView()
                                        listener.taskUpdated(task!!)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } else {
            // Builds the alert text by putting the task's formatted start date into the
            // task_start_on_date string.
            val message: String = getString(
                R.string.task_start_on_date,
                MyPlansHelper.getDate(task?.serverStartDate, requireContext())
            )
            MyPlanNavigationHelper.showAlertDialog(childFragmentManager, message)
        }
    }
}
