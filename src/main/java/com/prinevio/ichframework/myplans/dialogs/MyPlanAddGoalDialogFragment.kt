/*
 * Shows a dialog form for adding a new goal under a problem, or editing or deleting an existing
 * one, depending on whether a goal was passed in. Pressing save only asks the view model to
 * validate the text. The form-state observer then uploads attachments through a child attachment
 * fragment and calls the add or update API. Delete goes through a yes/no confirmation and then the
 * delete API. Each successful call is reported to the listener and closes the dialog.
 */
package com.prinevio.ichframework.myplans.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.myplans.base.MyPlanBaseDialogFragment
import com.prinevio.ichframework.myplans.callback.IGoalAddListener
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.planofcare.model.Title
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.AddAttachmentFragment
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.UploadedFileModel
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.iUploadAttachmentListener
import com.prinevio.ichframework.utils.CustomizeAlertDialog
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Use the [MyPlanAddGoalDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyPlanAddGoalDialogFragment : MyPlanBaseDialogFragment() {
    /**
     * Builds the dialog with its arguments. A null goal means add mode; a non-null goal opens it
     * for editing.
     */
    companion object {
        @JvmStatic
        fun newInstance(goal: Goal?, problemId: String, callback: IGoalAddListener) =
            MyPlanAddGoalDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("goal", goal)
                    putSerializable("problemId", problemId)
                }
                // The callback is kept only on this instance, not in the arguments bundle; after a
                // recreation the host screen sets it again when the dialog attaches.
                this.listener = callback
            }
    }

    /**
     * Every view getter looks the view up again on each access through requireView(), so it throws
     * if used before onCreateView returns or after the view is destroyed.
     */
    private val pbar: View get() = requireView().findViewById(R.id.pbar)
    private val addGoalEt: EditText get() = requireView().findViewById(R.id.addGoalEt)
    private val btnGoalDelete: View get() = requireView().findViewById(R.id.btnGoalDelete)
    private val btnSave: View get() = requireView().findViewById(R.id.btnSave)
    private val closeButton: View get() = requireView().findViewById(R.id.closeButton)
    private val ivBack: View get() = requireView().findViewById(R.id.ivBack)
    private val addButton: View get() = requireView().findViewById(R.id.addButton)
    private val txtHeader: TextView get() = requireView().findViewById(R.id.txtHeader)
    private val attachmentView: View get() = requireView().findViewById(R.id.attachmentView)
    private val btnGoalSave: View get() = requireView().findViewById(R.id.btnGoalSave)
    private val edtVideoLink: EditText get() = requireView().findViewById(R.id.edtVideoLink)

    /**
     * Read from the arguments in onCreate; null selects add mode and non-null selects edit mode
     * (see setTitle).
     */
    private var goal: Goal? = null
    /**
     * Only assigned in setTitle, so anything that reads it must run after initView.
     */
    private var isEditMode: Boolean = false
    private lateinit var viewmodel: MyPlanGoalsViewModel
    private lateinit var myPlanLoader: MyPlanLoader
    /**
     * Lateinit, so arguments must be supplied (as newInstance does) before the edit or delete
     * calls read it.
     */
    private lateinit var problemId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            goal = it.getSerializable("goal") as Goal?
            problemId = it.getString("problemId", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_my_plan_add_goal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the form state survives configuration changes along with the
        // fragment.
        viewmodel = ViewModelProvider(this).get(MyPlanGoalsViewModel::class.java)
        myPlanLoader = MyPlanLoader(pbar, null, null)

        // Order matters: initView sets isEditMode through setTitle, and bindView and the delete
        // button's visibility both depend on that flag.
        setTextChangeListeners()
        initView()
        handlesEvents()
        bindView()

        // The save path continues here rather than in the click listener. A valid state starts the
        // attachment upload, which then leads to the add or edit call.
        viewmodel.goalFormState.observe(viewLifecycleOwner, Observer { state ->
            state.goalTitleError?.let {
                // goalTitleError holds a string resource id, not text.
                addGoalEt.error = getString(it)
            }
            if (state.isDataValid) {
                checkForAttachments()
            }
        })
    }

    private fun initView() {
        setTitle()

        // Only edit mode can delete, so goal is non-null whenever this button can be pressed.
        btnGoalDelete.visibility = if (isEditMode) View.VISIBLE else View.GONE
        btnSave.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE
        ivBack.visibility = View.GONE
        addButton.visibility = View.GONE
    }

    private fun handlesEvents() {
        ivBack.setOnClickListener { dismiss() }
        closeButton.setOnClickListener { dismiss() }
        btnGoalDelete.setOnClickListener { showConfirmationDialog() }
        attachmentView.setOnClickListener {
            // attachFragmentGoal is assigned later in bindView, so clicks are ignored until then.
            if (::attachFragmentGoal.isInitialized) {
                attachFragmentGoal.onAttachmentViewClick(it)
            }
        }
        btnSave.setOnClickListener(saveClickListener)
        btnGoalSave.setOnClickListener(saveClickListener)
    }

    /**
     * Shared by both save buttons. It only runs validation; the result arrives through
     * goalFormState.
     */
    private val saveClickListener = View.OnClickListener {
        viewmodel.validation(addGoalEt.text.toString())
    }

    private fun setTitle() {
        if (goal == null) {
            isEditMode = false
            txtHeader.text = getString(R.string.add_goal)
        } else {
            isEditMode = true
            txtHeader.text = getString(R.string.cp_edit_goal)
        }
    }

    /**
     * Prefills the label and link only when editing. An empty or null link is shown as an empty
     * field.
     */
    private fun bindView() {
        if (isEditMode && goal != null) {
            addGoalEt.setText(goal?.goalLabel)
            if (goal?.links.isNullOrEmpty()) {
                edtVideoLink.setText("")
            } else {
                edtVideoLink.setText(goal?.links)
            }

        }
        addingAttachmentView()
    }
    private lateinit var attachFragmentGoal: AddAttachmentFragment
    private fun addingAttachmentView() {
        // In edit mode the child fragment starts with the goal's existing attachments; in add mode
        // it starts empty.
        attachFragmentGoal = if (isEditMode)
            AddAttachmentFragment.newInstance(goal?.attachments, true)
        else
            AddAttachmentFragment.newInstance(true)

        // replace() keeps a single attachment fragment in the container even if this runs again.
        // commit() is asynchronous, so the child is not attached yet when this returns.
        childFragmentManager.beginTransaction().replace(R.id.goalAttachmentFragment, attachFragmentGoal).commit()
    }

    /**
     * Must be set before any API result arrives, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: IGoalAddListener
    /**
     * Success is reported only when the response body carries a non-empty message. A successful
     * response without one just hides the loader and leaves the dialog open. A 404 shows a toast;
     * any other failure is only logged.
     */
    private fun callAddGoalApi(goal: Goal, attachments: ArrayList<Attachment>) {
        myPlanLoader.showLoading(true)
        val liveData: LiveData<ApiResponse<ResponseWrapper<String>>>? =
            viewmodel.addGoal(goalDataPrepare(goal, attachments),
                UserPreference.getUserData(
                    requireContext()
                ).accountId)
        // Observed with the view lifecycle, so results that arrive after the view is destroyed are
        // dropped. Each save adds a new observer to the LiveData returned by that call.
        liveData?.observe(viewLifecycleOwner, Observer { response ->
            if (isAdded) {
                myPlanLoader.showLoading(false)
                if (response != null) {
                    if (response.isSuccessful) {
                        response.body?.message?.let { message ->
                            if (message.isNotEmpty()) {
                                listener.goalAdded()
                                dismiss()
                            }
                        }
                    } else {
                        if (response?.code == 404) {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_retrieving_data_try_again_),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            com.prinevio.ichframework.utils.LogUtils.LOGD(
                                "ADD_GOAL",
                                "error while post add goal"
                            )
                        }
                    }

                }
            }
        })
    }

    /**
     * Success needs only a non-null body. The listener receives the local goal object as changed
     * by goalDataPrepare, not a copy returned by the server.
     */
    private fun callEditGoalApi(goal: Goal, attachments: ArrayList<Attachment>) {
        myPlanLoader.showLoading(true)
        val liveData: LiveData<ApiResponse<ResponseWrapper<Goal>>>? =
            viewmodel.updateGoal(problemId, goal._id, goalDataPrepare(goal, attachments))

        liveData?.observe(viewLifecycleOwner, Observer { response ->
            if (isAdded) {
                myPlanLoader.showLoading(false)
                if (response != null) {
                    if (response.isSuccessful) {
                        // The response payload itself is not used; it is only checked for null.
                        response.body?.let {
                            listener.goalUpdated(goal)
                            dismiss()
                        }
                    } else {
                        if (response?.code == 404) {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_retrieving_data_try_again_),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            com.prinevio.ichframework.utils.LogUtils.LOGD(
                                "ADD_GOAL",
                                "error while post add goal"
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Identifies the goal by problemId plus the goal's id. The outcome is handled the same way as
     * for add: a non-empty message counts as success, a 404 shows a toast, and anything else is
     * logged.
     */
    private fun deleteGoal() {
        myPlanLoader.showLoading(true)
        val liveData: LiveData<ApiResponse<ResponseWrapper<String>>>? =
            viewmodel.deleteGoal(problemId, goal?._id.toString())

        liveData?.observe(viewLifecycleOwner, Observer { response ->
            if (isAdded) {
                myPlanLoader.showLoading(false)
                if (response != null) {
                    if (response.isSuccessful) {
                        response.body?.message?.let { message ->
                            if (message.isNotEmpty()) {
                                listener.goalDeleted()
                                dismiss()
                                // Nothing more to handle once the delete has succeeded.
                                return@Observer
                            }
                        }
                    } else {
                        if (response?.code == 404) {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_retrieving_data_try_again_),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            com.prinevio.ichframework.utils.LogUtils.LOGD(
                                "deleteGoal",
                                "error while post add goal"
                            )
                         }
                    }
                }
            }
        })
    }

    /**
     * Runs only after validation passes. The add or edit call waits until the child fragment
     * reports the uploaded files, so the goal is always sent with its final attachment list.
     */
    private fun checkForAttachments() {
        val attachments = ArrayList<Attachment>()
        attachFragmentGoal.uploadAttachments(object : iUploadAttachmentListener {
            override fun callback(files: ArrayList<UploadedFileModel>) {
                // Copies id, language, name and url from each uploaded file. For example, two
                // uploaded files become two Attachment entries in the same order.
                files.forEach { e ->
                    val attachment = Attachment()
                    attachment._id = e._id
                    attachment.language = e.language
                    attachment.name = e.name
                    attachment.url = e.url
                    attachments.add(attachment)
                }
                if (!isEditMode) callAddGoalApi(Goal(), attachments)
                else callEditGoalApi(goal!!, attachments)
            }
        })
    }

    private fun setTextChangeListeners() {
        addGoalEt.afterTextChanged {
            // Clears a validation error as soon as the field has any text; the error is not set
            // again until the next save.
            if (it.length > 0) addGoalEt.error = null
        }
    }

    /**
     * Changes the goal passed in and returns that same instance. goalLabel keeps the raw text,
     * while the title text is trimmed: for "  Walk daily " the label is "  Walk daily " and the
     * title is "Walk daily".
     */
    private fun goalDataPrepare(goal: Goal, attachments: ArrayList<Attachment>): Goal {
        goal.goalLabel = addGoalEt.text.toString()
        // A new goal gets one-entry title and link lists tagged with the device language code,
        // such as "en". An edited goal only has its plain links string replaced and its titles
        // kept.
        if (!isEditMode) {
            var goalTitle = Title()
            goalTitle.language = Locale.getDefault().language
            var goalName = addGoalEt.text.toString()
            goalTitle.setText(goalName.trim())
            val titleList = ArrayList<Title>()
            titleList.add(goalTitle)
            goal.title = titleList

            var linkTitle = Title()
            linkTitle.setText(edtVideoLink.text.toString().trim())
            linkTitle.language = Locale.getDefault().language
            val linkList = ArrayList<Title>()
            linkList.add(linkTitle)
            goal.setLink(linkList)
        } else {
            goal.links = edtVideoLink.text.toString().trim()
        }
        // Replaces any earlier attachments with the list from the latest upload.
        goal.attachments = attachments

        return goal
    }

    private fun showConfirmationDialog() {
        // The button roles are swapped: the positive button is labelled "no" and only closes the
        // dialog, while the negative button is labelled "yes" and performs the delete.
        CustomizeAlertDialog(requireContext(), object : CustomizeAlertDialog.OnDialogClickListener{
            override fun onDialogPositiveButtonClick(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
            }

            override fun onDialogNegativeButtonClick(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
                deleteGoal()
            }
        })
            .setSubTitle(getString(R.string.poc_goal_delete_msg))
            .setPositiveButton(getString(R.string.cp_no))
            .setNegativeButton(getString(R.string.cp_yes))
            .showDialog()
    }
}
