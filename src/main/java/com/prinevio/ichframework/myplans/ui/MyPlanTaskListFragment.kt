/*
 * Shows the plan tasks for one status, loads them through a view model and reloads them when a
 * matching broadcast arrives. The values stored by newInstance are read back in onCreate.
 * onViewCreated then builds the loader and view model, binds the adapter, fetches the tasks and
 * registers the receiver, in that order, because getTasks relies on myPlanLoader, viewModel and
 * taskListAdapter already being set. Results refill tasks in place before the adapter is notified.
 * A child attachment fragment is added or refreshed from MyPlanTasksContainerFragment.attachment.
 */
package com.prinevio.ichframework.myplans.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.adapter.MyPlanTaskListAdapter
import com.prinevio.ichframework.myplans.callback.ITaskItemClickListener
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanTasksViewModel
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.SimpleDividerItemDecoration
import com.prinevio.ichframework.utils.Utility

class MyPlanTaskListFragment : Fragment() {

    private var status: String? = null
    private lateinit var myPlanLoader: MyPlanLoader
    private lateinit var viewModel: MyPlanTasksViewModel
    private lateinit var taskListAdapter: MyPlanTaskListAdapter
    /**
     * Passed to the adapter in bindUi and only ever cleared and refilled, never reassigned;
     * getTaskCount reports its size.
     */
    private var tasks = ArrayList<Task>()

    /**
     * Set in onCreate only when the "keyMyPlan" argument exists; bindUi, getTasks and the click
     * listener all read it, so a fragment created without it fails with
     * UninitializedPropertyAccessException.
     */
    private lateinit var myPlanData: MyPlanData
    /**
     * Stays null until addAttachmentFragment finds a non-empty attachment; updateAttachments uses
     * that null to choose between refreshing and adding.
     */
    internal var attachmentFragment: MyPlanAttachmentFragment? = null


    companion object {
        @JvmStatic
        fun newInstance(goalTypes: String, myPlanData: MyPlanData) = MyPlanTaskListFragment().apply {
            arguments = Bundle().apply {
                putString("status", goalTypes)
                putSerializable("keyMyPlan", myPlanData)
            }
        }
    }

    private val taskItemClickListener = object : ITaskItemClickListener {
        override fun onTaskItemClick(task: Task) {
            // When a patient is added, every task opens. Otherwise only unlocked tasks open, and a
            // locked one shows a dialog with its server start date formatted by MyPlansHelper.
            if (!myPlanData.isPatientAdded) {
                if (!task.isLocked) {
                    navigateToTaskDetails(task)
                } else {
                    val startMessage =
                        getString(
                            R.string.task_start_on_date,
                            MyPlansHelper.getDate(task.serverStartDate, requireContext())
                        )
                    MyPlanNavigationHelper.showAlertDialog(childFragmentManager, startMessage)
                }
            } else {
                navigateToTaskDetails(task)
            }
        }
    }


    private val taskUpdatedCallBack: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the "MyPlanBroadCast" action, compared ignoring case, triggers a reload; any
            // exception from the reload is printed and swallowed.
            if (intent.action!!.equals("MyPlanBroadCast", ignoreCase = true)) {
                try {
                    getTasks()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString("status")
            // If the key is absent, myPlanData stays uninitialized.
            if (it.getSerializable("keyMyPlan") != null) {
                myPlanData = it.getSerializable("keyMyPlan") as MyPlanData
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_plan_task_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = requireView().findViewById<View>(R.id.pbar)
        val tvNoDataAvailable = requireView().findViewById<CustomFontTextView>(R.id.tvNoDataAvailable)
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        // The loader toggles the progress bar, the empty-state text and the list together.
        myPlanLoader = MyPlanLoader(progressBar, tvNoDataAvailable, rcv)
        // Scoped to the fragment, not its view, so the same view model is reused if the view is
        // recreated.
        viewModel = ViewModelProvider(this)[MyPlanTasksViewModel::class.java]
        // bindUi must run before getTasks, because the observer calls
        // taskListAdapter.notifyDataSetChanged.
        bindUi()
        getTasks()
        registerBroadcastReceiver()
    }


    private fun navigateToTaskDetails(task: Task) {
        // Writes the chosen task into the shared myPlanData before handing it over, so later reads
        // of myPlanData.task see the last tapped task.
        myPlanData.task = task
        MyPlanNavigationHelper.navigateToTaskDetails(requireContext(), myPlanData)
    }

    private fun bindUi() {
        // Emptied so a recreated view does not show tasks from a previous view until the new fetch
        // returns.
        tasks.clear()
        taskListAdapter = MyPlanTaskListAdapter(
            requireContext(), status.toString(), tasks, taskItemClickListener, myPlanData.isPatientAdded
        )
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcv).addItemDecoration(
            SimpleDividerItemDecoration(
                requireContext()
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = taskListAdapter

        addAttachmentFragment()
    }


    fun getTaskCount(): Int {
        return tasks.size
    }

    fun updateAttachments() {
        // Does nothing when detached, because childFragmentManager and the container view are
        // unavailable then.
        if (isAdded) {
            if (attachmentFragment != null) {
                attachmentFragment?.updateAttachments(MyPlanTasksContainerFragment.attachment)
            } else {
                addAttachmentFragment()
            }
        }
    }

    private fun addAttachmentFragment() {
        val attachment = MyPlanTasksContainerFragment.attachment
        // A null or empty attachment adds nothing and leaves attachmentFragment as it was.
        if (attachment != null && !attachment.isEmpty()) {
            attachmentFragment = MyPlanAttachmentFragment.newInstance(attachment)
            // replace rather than add, so a repeated call swaps out any fragment already in
            // attachmentContainer.
            childFragmentManager.beginTransaction()
                .replace(R.id.attachmentContainer, attachmentFragment!!)
                .commit()
        }
    }

    private fun getTasks() {
        try {
            myPlanLoader.showLoading(true)

            // Each call attaches a new observer bound to viewLifecycleOwner, which is dropped when
            // the view is destroyed; if the view model returns null, nothing is observed.
            viewModel.getTasks(
                myPlanData.problemId.toString(),
                myPlanData.goalId.toString(),
                status.toString()
            )?.observe(viewLifecycleOwner, object : Observer<ApiResponse<ResponseWrapper<List<Task>>>?> {
                override fun onChanged(response: ApiResponse<ResponseWrapper<List<Task>>>?) {
                    // The spinner is hidden on every emission, whether or not it succeeded.
                    myPlanLoader.showLoading(false)
                    if (isAdded) {
                        // Only a successful response with a non-empty list reaches the early
                        // return. A successful empty list, a failure or a null response all fall
                        // through to showNoDataFound(true). For example, three tasks replace the
                        // list, while zero tasks show the empty state and leave the old rows in
                        // tasks.
                        if (response != null && response.isSuccessful) {
                            myPlanLoader.showNoDataFound(false)
                            response.body?.message?.let {
                                if (it.isNotEmpty()) {
                                    tasks.clear()
                                    tasks.addAll(it)
                                    taskListAdapter.notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                        myPlanLoader.showNoDataFound(true)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerBroadcastReceiver() {
        Utility.registerMyPlansBroadcastListener(
            requireContext(), taskUpdatedCallBack
        )
    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), taskUpdatedCallBack)
    }

    /**
     * Public hook that lets other screens force a reload.
     */
    fun updateTaskList() {
        getTasks()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with requireContext, which still succeeds here because onDestroy runs before
        // the fragment is detached.
        unregisterBroadcastReceiver()
    }
}
