/*
 * Shows one goal's tasks in three tabs (open, complete, inactive), each backed by a
 * MyPlanTaskListFragment that is swapped into a container when its tab is selected. The goal
 * arrives as a serializable extra on the hosting activity's intent in onCreate. onActivityCreated
 * then does the view-dependent work: it builds the tab fragments, styles the tab views, fetches
 * badge counts from the view model and wires the header buttons to the navigation helper. Dialogs
 * opened from here report back through two listener objects, which refresh the header,
 * attachments, badges and the open list, then send a broadcast. A receiver registered in
 * onViewCreated and unregistered in onDestroy fetches the badges again when that broadcast
 * arrives.
 */
package com.prinevio.ichframework.myplans.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseFragment
import com.prinevio.ichframework.myplans.callback.IGoalAddListener
import com.prinevio.ichframework.myplans.callback.ITaskAddListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddGoalDialogFragment
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanBadge
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanGoalsViewModel
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils
import java.util.Objects

class MyPlanTasksContainerFragment : MyPlanBaseFragment() {

    companion object {
        fun newInstance() = MyPlanTasksContainerFragment()

        /*
           Attachments of the currently shown goal
         */
        var attachment: ArrayList<Attachment> = ArrayList()
    }

    private lateinit var taskTabs: TabLayout
    /**
     * Holds the tab titles last applied by setTitlesAtTabs; it is cleared and refilled each time
     * rather than appended to.
     */
    private val mTitles = mutableListOf<String>()
    private lateinit var myPlanData: MyPlanData
    /**
     * The task-list fragments in tab order, indexed by selectedTabPosition, so their order must
     * match the tab order; cleared and refilled in onActivityCreated.
     */
    private val list: ArrayList<MyPlanTaskListFragment> = arrayListOf()
    /**
     * Starts at 0 so the open list is shown first; nullable because TabLayout hands the listener a
     * nullable tab.
     */
    private var selectedTabPosition: Int? = 0
    /**
     * The first tab's regular title typeface, captured before that tab is bolded and later
     * restored on tabs that lose selection.
     */
    private var mUnselectedTypeFace: Typeface? = null
    private lateinit var viewModel: MyPlanGoalsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.my_plan_tasks_container_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // myPlanData is set only when this extra is present; bindUi checks for that, while the
        // click handlers and getAllBadge read it directly.
        activity?.intent?.getSerializableExtra("keyMyPlan")?.let { value ->
            myPlanData = value as MyPlanData
            myPlanData.attachment?.let {
                // Assigns the same list object, not a copy, so the companion list and
                // myPlanData.attachment start out as one list.
                attachment = it
            }
        }
    }

    /**
     * Dialogs restored with this screen after a recreation report here again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        // Both listener properties are initialized during construction, so they are already
        // non-null here even though they are declared further down.
        super.onAttachFragment(childFragment)
        (childFragment as? MyPlanAddGoalDialogFragment)?.listener = goalUpdateListener
        (childFragment as? MyPlanAddTaskDialogFragment)?.listener = taskAddListener
        (childFragment as? MyPlanNotesContainerFragment)?.setListeners(goalUpdateListener, taskAddListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model survives configuration changes along with it.
        viewModel = ViewModelProvider(this).get(MyPlanGoalsViewModel::class.java)
        setToolBarView(view)
        taskTabs = view.findViewById(R.id.tabs)
        // Opens the details screen with the full goal name and attachments; this link is visible
        // only while the goal name is ellipsized (see setProblemAndGoalName).
        requireView().findViewById<CustomFontTextView>(R.id.viewMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyPlanNavigationHelper.navigateToDetails(
                    childFragmentManager,
                    myPlanData.goalName.toString(),
                    myPlanData.attachment
                )
            }
        })

        // Paired with the unregister call in onDestroy, so the receiver stays registered after the
        // view is destroyed and until the fragment itself is.
        registerBroadcastReceiver()
    }

    private fun setToolBarView(view: View) {
        setHeaderView(view)
        // Tablets get longer labels on the edit and add buttons.
        if (Utils.isTablet(requireContext())) {
            requireView().findViewById<CustomFontTextView>(R.id.editButton).text = getString(R.string.cp_edit_goal)
            requireView().findViewById<CustomFontTextView>(R.id.addButton).text = getString(R.string.add_tasks_title)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first keeps the list at three fragments if this runs again for a recreated
        // view.
        list.clear()
        bindUi()
        // addViews must run before setTitlesAtTabs and updateBadgeView, because both write into
        // the custom tab views it installs.
        addViews()
        getAllBadge()
        activity?.resources?.getStringArray(R.array.my_task_tab)?.let {
            setTitlesAtTabs(it)
        }
        requireView().findViewById<CustomFontTextView>(R.id.editButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyPlanNavigationHelper.navigateToEditGoal(
                    childFragmentManager,
                    goalUpdateListener,
                    myPlanData.goal,
                    myPlanData.problemId.toString()
                )
            }
        })
        // Restyles the tab that gains or loses selection and shows that tab's list; the list and
        // the styling are both driven by the tab position.
        taskTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val textView = findViewById<TextView>(R.id.tvTabTitle)
                    if (textView is CustomFontTextView) {
                        textView.setTypeface(textView.typeface, Typeface.BOLD)
                        textView.setTextColor(Utils.getColor(this.context, R.color.black_11))
                    }
                }
                selectedTabPosition = tab?.position
                selectedTabPosition?.let {
                    addFragment()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val textView = findViewById<TextView>(R.id.tvTabTitle)
                    if (textView is CustomFontTextView) {
                        textView.setTypeface(mUnselectedTypeFace)
                        textView.setTextColor(Utils.getColor(this.context, R.color.cigna_gray_text))
                    }
                }
            }

            // Reselecting the current tab leaves the shown list as it is.
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Adding the listener does not fire it for the tab that is already selected, so the list
        // for selectedTabPosition is shown here explicitly.
        addFragment()

        requireView().findViewById<CustomFontTextView>(R.id.addButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // getOrder gives the new task its order value.
                MyPlanNavigationHelper.navigateToAddTask(childFragmentManager, myPlanData, getOrder(), taskAddListener)
            }
        })
        requireView().findViewById<CustomFontTextView>(R.id.tvNotes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyPlanNavigationHelper.navigateToNotes(childFragmentManager, goalUpdateListener, taskAddListener, myPlanData, getOrder())
            }
        })
    }

    /**
     * Sums the task counts of every list fragment; for example 3 open, 2 complete and 1 inactive
     * give 6, which is passed as the order for a new task or note.
     */
    private fun getOrder(): Int {
        var order = 0
        list.forEach {
            order += it.getTaskCount()
        }
        return order
    }

    private fun addFragment() {
        // replace removes whichever list fragment currently fills taskContainer; commit is
        // asynchronous, so the swap happens on a later frame.
        childFragmentManager.beginTransaction().replace(R.id.taskContainer, list[selectedTabPosition!!]).commit()
    }

    private fun bindUi() {
        // Without the intent extra nothing is bound and list stays empty.
        if (this::myPlanData.isInitialized) {
            val bannerUrl = myPlanData.bannerUrl
            // The order of these adds fixes the tab mapping: 0 is open, 1 complete, 2 inactive,
            // the same indices updateBadgeView uses for the badges.
            list.add(MyPlanTaskListFragment.newInstance("open", myPlanData))
            list.add(MyPlanTaskListFragment.newInstance("complete", myPlanData))
            list.add(MyPlanTaskListFragment.newInstance("inactive", myPlanData))
            // The banner is loaded only for a non-null, non-empty URL; otherwise the ImageView
            // keeps whatever the layout gives it.
            if (bannerUrl.isNullOrEmpty().not()) {
                MyPlansHelper.loadImage(requireContext(), bannerUrl, requireView().findViewById<ImageView>(R.id.ivBanner))
            }

            hideHeaderLabelForOtherType(myPlanData.isOther)
            showHideToolBarActionButtons(myPlanData.isPatientAdded)
            setProblemAndGoalName()
        }
    }

    private fun hideHeaderLabelForOtherType(other: Boolean) {
        // Goals of the "other" kind hide the goal name, the problem name and the notes link; every
        // other goal shows all three.
        if (other) {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalName).visibility = View.GONE
            requireView().findViewById<CustomFontTextView>(R.id.tvProblemName).visibility = View.GONE
            requireView().findViewById<CustomFontTextView>(R.id.tvNotes).visibility = View.GONE
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.tvGoalName).visibility = View.VISIBLE
            requireView().findViewById<CustomFontTextView>(R.id.tvProblemName).visibility = View.VISIBLE
            requireView().findViewById<CustomFontTextView>(R.id.tvNotes).visibility = View.VISIBLE
        }
    }

    private fun showHideToolBarActionButtons(patientAdded: Boolean) {
        // The add and edit buttons are shown only for goals the patient added.
        if (!patientAdded) {
            requireView().findViewById<CustomFontTextView>(R.id.addButton).visibility = View.GONE
            requireView().findViewById<CustomFontTextView>(R.id.editButton).visibility = View.GONE
        } else {
            requireView().findViewById<CustomFontTextView>(R.id.addButton).visibility = View.VISIBLE
            requireView().findViewById<CustomFontTextView>(R.id.editButton).visibility = View.VISIBLE
        }
    }

    private fun setProblemAndGoalName() {
        val problemName = myPlanData.problemName
        val goalName = myPlanData.goalName
        requireView().findViewById<CustomFontTextView>(R.id.tvGoalName).text = goalName
        // Posting defers the ellipsis check until the text view has been laid out with its new
        // text, since before layout there is nothing measured to compare; "view more" appears only
        // when the name is cut off.
        requireView().findViewById<CustomFontTextView>(R.id.tvGoalName).post(object : Runnable {
            override fun run() {
                if (MyPlansHelper.isTextEllipsis(requireView().findViewById<CustomFontTextView>(R.id.tvGoalName))) {
                    requireView().findViewById<CustomFontTextView>(R.id.viewMore).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<CustomFontTextView>(R.id.viewMore).visibility = View.GONE
                }
            }
        })
        requireView().findViewById<CustomFontTextView>(R.id.tvProblemName).text = problemName
    }

    private fun addViews() {
        // Gives each tab in the layout the custom badge view; the first tab is styled bold as the
        // initially selected one, and the others are set to grey text.
        for (i in 0 until taskTabs.tabCount) {
            taskTabs.getTabAt(i)?.apply {
                val tabCustom = createTabWithBadge()
                if (i == 0) {
                    // Captured only once, so a later run never saves the already bolded face as
                    // the regular one.
                    if (mUnselectedTypeFace == null) {
                        mUnselectedTypeFace = tabCustom.findViewById<TextView>(R.id.tvTabTitle).typeface
                    }
                    tabCustom.findViewById<TextView>(R.id.tvTabTitle).setTypeface(
                        tabCustom.findViewById<TextView>(
                            R.id.tvTabTitle
                        ).typeface,
                        Typeface.BOLD
                    )
                } else {
                    tabCustom.findViewById<TextView>(R.id.tvTabTitle).setTextColor(Utils.getColor(requireContext(), R.color.cigna_gray_text))
                }
                customView = tabCustom
            }
        }
    }

    private fun setTitlesAtTabs(tabTitles: Array<String>?) {
        // Titles are applied only when the array has at least one entry per tab; extra entries are
        // stored but not shown.
        if (tabTitles != null && tabTitles.size >= taskTabs.tabCount) {
            if (mTitles.size > 0) {
                mTitles.clear()
            }
            mTitles.addAll(tabTitles)
            for (i in 0 until taskTabs.tabCount) {
                taskTabs.getTabAt(i)?.let { tab ->
                    tab.customView?.let {
                        val tabView = it.findViewById<TextView>(R.id.tvTabTitle)
                        tabView?.text = mTitles[i]
                    }
                }
            }
        }
    }

    private fun createTabWithBadge(): View {
        // Inflated without a parent, so the root's layout params are dropped and the TabLayout
        // supplies its own when the view is set as customView.
        val tabCustom = LayoutInflater.from(requireContext()).inflate(R.layout.my_plan_custom_tab_with_badge, null)
        val tab = tabCustom.findViewById<TextView>(R.id.tvTabTitle)
        tab.gravity = Gravity.START
        TextViewCompat.setTextAppearance(tab, R.style.TabSelectedTextStyle)
        return tabCustom
    }

    private val taskAddListener = object : ITaskAddListener {
        // Task updates and deletions reported by the dialogs are ignored here.
        override fun taskUpdated(task: Task) = Unit

        override fun taskAdded() {
            getAllBadge()
            Utility.sendMyPlanBroadcast(requireContext())
            // Only the open list is reloaded, and only while it is the tab being shown; new tasks
            // are expected in that list.
            if (selectedTabPosition == 0) {
                list[selectedTabPosition!!].updateTaskList()
            }
        }

        override fun taskDeleted() {}
    }

    private fun getAllBadge() {
        // Each call subscribes a new observer to the LiveData returned by the view model, tied to
        // the view lifecycle; failed or empty responses leave the badges unchanged.
        val badgeLiveData = viewModel.getGoalBadge(myPlanData.problemId.toString(), myPlanData.goalId.toString())
        badgeLiveData?.observe(
            viewLifecycleOwner,
            object : Observer<ApiResponse<ResponseWrapper<MyPlanBadge>>?> {
                override fun onChanged(response: ApiResponse<ResponseWrapper<MyPlanBadge>>?) {
                    if (response != null) {
                        if (response.isSuccessful && response.body != null) {
                            // The response body's message field is cast to MyPlanBadge before the
                            // badges are drawn.
                            updateBadgeView(response.body.message as MyPlanBadge)
                        }
                    }
                }
            }
        )
    }

    /**
     * Refreshes the goal header and attachments when the goal is edited, closes the screen when it is deleted
     */
    private val goalUpdateListener = object : IGoalAddListener {
        override fun goalAdded() {}

        override fun goalDeleted() {
            // Broadcasts after finish(); the activity reference is still available at that point,
            // so the broadcast can still use it.
            activity?.finish()
            Utility.sendMyPlanBroadcast(activity)
        }

        override fun goalUpdated(goal: Goal) {
            // The edited goal's link and attachments are merged into one list, which becomes the
            // goal's attachments.
            val att = MyPlansHelper.getLinkTypeAttachment(goal.link, goal.attachments)
            myPlanData.goalName = goal.goalLabel
            myPlanData.attachment = att
            setProblemAndGoalName()
            // The companion list is refilled in place, so any holder of that same list object sees
            // the new contents.
            attachment.clear()
            attachment.addAll(att)
            // Only the list fragment currently shown is told to refresh its attachments.
            list[selectedTabPosition!!].updateAttachments()
            Utility.sendMyPlanBroadcast(activity)
        }
    }

    /*
    *  Registering badge update listener to update with latest badge value
     */
    private val badgeUpdated: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is matched ignoring case; requireNonNull throws on an intent that has no
            // action.
            if (Objects.requireNonNull(intent.action).equals(
                    "MyPlanBroadCast",
                    ignoreCase = true
                )
            ) {
                try {
                    // getAllBadge reads viewLifecycleOwner, which throws while the fragment has no
                    // view; any exception is swallowed, so a broadcast arriving then is dropped.
                    getAllBadge()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun registerBroadcastReceiver() {
        Utility.registerMyPlansBroadcastListener(requireContext(), badgeUpdated)
    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), badgeUpdated)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiver()
    }

    /**
     * Badges go to tabs 0, 1 and 2 as open, complete and inactive; a count above zero is shown, so
     * open = 4 shows "4" while open = 0 hides the badge. Each count is unwrapped with !!, so a
     * null count throws.
     */
    private fun updateBadgeView(myPlanBadgeCount: MyPlanBadge) {
        val openBadge = taskTabs.getTabAt(0)?.customView?.findViewById<TextView>(R.id.badgeCount)
        if (myPlanBadgeCount.open!! > 0) {
            openBadge?.visibility = View.VISIBLE
            openBadge?.text = myPlanBadgeCount.open.toString()
        } else {
            openBadge?.visibility = View.GONE
        }
        val completeBadge = taskTabs.getTabAt(1)?.customView?.findViewById<TextView>(R.id.badgeCount)
        if (myPlanBadgeCount.complete!! > 0) {
            completeBadge?.visibility = View.VISIBLE
            completeBadge?.text = myPlanBadgeCount.complete.toString()
        } else {
            completeBadge?.visibility = View.GONE
        }
        val inactiveBadge = taskTabs.getTabAt(2)?.customView?.findViewById<TextView>(R.id.badgeCount)
        if (myPlanBadgeCount.inactive!! > 0) {
            inactiveBadge?.visibility = View.VISIBLE
            inactiveBadge?.text = myPlanBadgeCount.inactive.toString()
        } else {
            inactiveBadge?.visibility = View.GONE
        }
    }
}
