/*
 * Shows a RecyclerView grid of the plan's goals for one status and opens a goal's tasks when it is
 * tapped. newInstance stores the status and plan data as arguments, and onCreate reads them back.
 * onViewCreated then builds the loader, view model, grid and adapter before it requests goals. The
 * observer refills the same goals list the adapter holds and switches the loader between progress,
 * empty and list views. A tap copies the chosen goal into the shared plan data and navigates,
 * unless the goal is locked.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.adapter.MyPlanGoalListAdapter
import com.prinevio.ichframework.myplans.callback.IGoalItemClickListener
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.recylerview_utils.SpaceItemDecoration
import com.prinevio.ichframework.utils.Utils

class MyPlanGoalListFragment : Fragment() {

    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place and the
     * adapter is then notified, never replaced.
     */
    private var goals = arrayListOf<Goal>()
    /**
     * Status filter from the arguments; it is passed through toString to both the adapter and the
     * fetch.
     */
    private var goalsType: String? = null
    /**
     * Precondition: it must arrive through the "keyMyPlan" argument before onViewCreated, since
     * bindUi, the click listener and getGoals all read it.
     */
    private lateinit var myPlanData: MyPlanData
    private lateinit var viewModel: MyPlanGoalsViewModel
    private lateinit var planGoalListAdapter: MyPlanGoalListAdapter
    private lateinit var myPlanLoader: MyPlanLoader


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            goalsType = it.getString("status")
            it.getSerializable("keyMyPlan")?.let { data ->
                myPlanData = data as MyPlanData
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_plan_goal_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader wraps the progress bar, the no-data text and the list, so the fetch code can
        // switch them together.
        myPlanLoader = MyPlanLoader(requireView().findViewById<View>(R.id.pbar),
            requireView().findViewById<CustomFontTextView>(R.id.tvNoDataAvailable),
            requireView().findViewById<RecyclerView>(R.id.rcv))
        viewModel = ViewModelProvider(this).get(MyPlanGoalsViewModel::class.java)
        bindUi()
        getGoals()

    }

    private fun bindUi() {
        goals.clear()
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Must run before the grid is built so spanCount and space are set; a phone gets one
        // column with 15 dp spacing, a tablet two columns with 10 dp.
        setSpanCountAndSpace(1, 15f)
        // This grid replaces the vertical linear manager set just above and uses the spanCount
        // chosen by setSpanCountAndSpace.
        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager =
            GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rcv).addItemDecoration(
            SpaceItemDecoration(
                spanCount,
                Utils.dpToPx(space),
                true
            )
        )
        planGoalListAdapter = MyPlanGoalListAdapter(
            requireContext(),
            goalsType.toString(),
            goals, goalItemListener, myPlanData.isPatientAdded
        )
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = planGoalListAdapter
    }

    /**
     * The initial 3 and 15f are overwritten by setSpanCountAndSpace before bindUi uses them.
     */
    private var spanCount = 3
    private var space = 15f

    // Tablets use two columns with tighter spacing; other devices use the given defaults.
    private fun setSpanCountAndSpace(defaultSpanCount: Int, defaultSpace: Float) {
        if (Utils.isTablet(requireContext())) {
            spanCount = 2
            space = 10f
        } else {
            spanCount = defaultSpanCount
            space = defaultSpace
        }
    }

    /**
     * When the plan has a patient added, any goal opens. Otherwise a locked goal shows an alert
     * with its minStartDate instead of navigating.
     */
    private val goalItemListener: IGoalItemClickListener = object : IGoalItemClickListener {
        override fun onGoalItemClick(goal: Goal) {
            if (!myPlanData.isPatientAdded) {
                if (!goal.isLocked)
                    navigateToTasks(goal)
                else
                    MyPlanNavigationHelper.showAlertDialog(
                        childFragmentManager,
                        getString(
                            R.string.goal_start_on_date,
                            MyPlansHelper.getDate(goal.minStartDate, requireContext())
                        )
                    )
            } else
                navigateToTasks(goal)
        }
    }

    private fun navigateToTasks(goal: Goal) {
        // Writes the goal's details into the shared myPlanData object, which is the only thing
        // handed to the tasks screen.
        myPlanData.goalId = goal._id
        myPlanData.bannerUrl = goal.defaultImageNameUrl
        myPlanData.goal = goal
        myPlanData.goalName = goal.goalLabel
        myPlanData.attachment =
            MyPlansHelper.getLinkTypeAttachment(goal.link, goal.attachments)
        MyPlanNavigationHelper.navigateToTasks(requireContext(), myPlanData)
    }

    companion object {

        /**
         * The bundle keys must match the ones onCreate reads: "status" and "keyMyPlan".
         */
        @JvmStatic
        fun newInstance(goalTypes: String, myPlanData: MyPlanData) =
            MyPlanGoalListFragment().apply {
                arguments = Bundle().apply {
                    putString("status", goalTypes)
                    putSerializable("keyMyPlan", myPlanData)
                }
            }
    }

    private fun getGoals() {
        try {
            // The loader is shown before the request and hidden on the first observed response,
            // even if the fragment is no longer added.
            myPlanLoader.showLoading(true)
            viewModel.getGoals(myPlanData.problemId.toString(), goalsType.toString())
                ?.observe(viewLifecycleOwner, Observer { response ->
                    myPlanLoader.showLoading(false)
                    if (!isAdded) return@Observer
                    // A null or failed response, a null body or an empty message list all show the
                    // no-data view. Only a non-empty list replaces goals.
                    if (response != null && response.isSuccessful) {
                        myPlanLoader.showNoDataFound(false)
                        response.body?.apply {
                            if (this.message.isNullOrEmpty() || this.message.isEmpty())
                                myPlanLoader.showNoDataFound(true)
                            else {
                                goals.clear()
                                goals.addAll(this.message)
                                planGoalListAdapter.notifyDataSetChanged()
                            }
                        } ?: myPlanLoader.showNoDataFound(true)
                    } else {
                        myPlanLoader.showNoDataFound(true)
                    }
                })
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Lets the host fragment refresh the list; it reruns the whole fetch, including showing the
     * loader again.
     */
    fun updateGoals() {
        getGoals()
    }
}
