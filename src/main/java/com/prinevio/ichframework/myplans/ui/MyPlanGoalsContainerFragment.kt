/*
 * Shows one problem's goals in three tabs and puts the matching list fragment into goalContainer
 * when a tab is selected. onCreate reads MyPlanData from the host activity's intent. onViewCreated
 * fills the header and add button and registers a broadcast receiver. onActivityCreated builds the
 * three lists, the tab views, the titles and the listeners, then shows the list at the selected
 * position. Goal lists refresh from the add-goal dialog callback and from the "MyPlanBroadCast"
 * broadcast, and onDestroy unregisters the receiver.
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

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseFragment
import com.prinevio.ichframework.myplans.callback.IGoalAddListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddGoalDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils

import java.util.Objects

class MyPlanGoalsContainerFragment : MyPlanBaseFragment() {

    /**
     * Captured from the first tab's text view before it is bolded, and restored on any tab losing
     * selection. It is set only while null, so later addViews runs keep the first value.
     */
    private var mUnselectedTypeFace: Typeface? = null
    /**
     * Assigned only when the intent carries "keyMyPlan". onActivityCreated reads it without an
     * isInitialized check, so that extra is a precondition.
     */
    lateinit var myPlanData: MyPlanData
    private val mTitles = mutableListOf<String>()

    /**
     * The index equals the tab position: 0 holds "open", 1 holds "inactive" and 2 holds
     * "complete".
     */
    val list: ArrayList<MyPlanGoalListFragment> = ArrayList()
    /**
     * Starts at 0 to match the tab TabLayout selects by default. It can become null because it
     * copies tab?.position.
     */
    private var selectedTabPosition: Int? = 0

    companion object {
        @JvmStatic
        fun newInstance(): MyPlanGoalsContainerFragment {
            return MyPlanGoalsContainerFragment()
        }
    }

    /**
     * Refreshes only while position 0 is selected. When another tab is showing, an added goal
     * triggers no refresh through this path.
     */
    private val goalUpdateListener: IGoalAddListener = object : IGoalAddListener {
        override fun goalAdded() {
                selectedTabPosition?.let {
                    if(it == 0) {
                        updateGoalList()
                    }
                }
        }

        override fun goalDeleted() {}
        override fun goalUpdated(goal: Goal) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_plan_goals_container_fragment, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity?.intent != null) {
            val result = activity?.intent?.getSerializableExtra("keyMyPlan")
            if (result != null) {
                // The cast throws ClassCastException if the extra is some other Serializable.
                myPlanData = result as MyPlanData
            }
        }
    }

    /**
     * A goal dialog restored with this screen after a recreation reports here again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? MyPlanAddGoalDialogFragment)?.listener = goalUpdateListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarView(view)
        registerBroadcastReceiver()
    }

    /**
     * The tablet label applies whether or not myPlanData is set. Visibility and the problem name
     * are touched only when it is set, and otherwise keep their layout defaults.
     */
    private fun setToolBarView(view: View) {
        setHeaderView(view)
        if (Utils.isTablet(requireContext())) {
            requireView().findViewById<CustomFontTextView>(R.id.addButton).text =
                getString(R.string.my_plan_add_goals)
        }
		
		if (this::myPlanData.isInitialized) {
            // The add button is hidden unless isPatientAdded is true.
            if (!myPlanData.isPatientAdded)
                requireView().findViewById<CustomFontTextView>(R.id.addButton).visibility = View.GONE
            else
                requireView().findViewById<CustomFontTextView>(R.id.addButton).visibility = View.VISIBLE

            requireView().findViewById<CustomFontTextView>(R.id.tvProblemName).text =
                myPlanData.problemName
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first keeps exactly three entries if this runs again for the same instance, so
        // indices stay aligned with tabs.
        list.clear()
        list.add(MyPlanGoalListFragment.newInstance("open", myPlanData));
        list.add(MyPlanGoalListFragment.newInstance("inactive", myPlanData));
        list.add(MyPlanGoalListFragment.newInstance("complete", myPlanData));
        // This must run before setTitlesAtTabs, because titles are written only into
        // CustomFontTextView custom views that this creates.
        addViews()

        val tabTitlesArray =
            activity?.resources?.getStringArray(R.array.my_goals_tab)
        // Titles are applied only if the array has at least as many entries as there are tabs.
        if (tabTitlesArray != null) {
            setTitlesAtTabs(tabTitlesArray)
        }

        requireView().findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    when (val customView: View? = tab?.customView) {
                        is CustomFontTextView -> {
                            // Back to the typeface the first tab had before it was bolded.
                            customView.setTypeface(mUnselectedTypeFace)
                            customView.setTextColor(
                                Utils.getColor(
                                    customView.context,
                                    R.color.cigna_gray_text
                                )
                            )
                        }
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {

                    when (val customView: View? = tab?.customView) {
                        is CustomFontTextView -> {
                            // Bold is derived from the view's current typeface, so the font family
                            // is kept.
                            customView.setTypeface(customView.typeface, Typeface.BOLD)
                            customView.setTextColor(
                                Utils.getColor(
                                    customView.context,
                                    R.color.black_11
                                )
                            )
                        }
                    }

                    // The position chooses the list. For example, tapping the third tab gives 2,
                    // and list[2] ("complete") replaces the container content.
                    selectedTabPosition = tab?.position
                    selectedTabPosition?.let {
                        addFragment()
                    }
                }
            })

        // Shows the list at the current position, which is 0 on first run, so "open" is shown.
        addFragment()

        requireView().findViewById<CustomFontTextView>(R.id.addButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The dialog goes to childFragmentManager, so onAttachFragment sees it again
                    // after recreation and reattaches the same listener.
                    MyPlanNavigationHelper.navigateToAddGoal(
                        childFragmentManager,
                        goalUpdateListener
                    )
                }
            })
    }


    private fun updateGoalList() {
        // Refreshes only the currently shown tab's list. A null position does nothing.
        selectedTabPosition?.let { list[it].updateGoals() }
    }

    /**
     * replace leaves a single list in goalContainer. The !! throws if the position is null.
     */
    private fun addFragment() {
        //Replace Fragment
        childFragmentManager.beginTransaction()
            .replace(
                R.id.goalContainer,
                list[selectedTabPosition!!]
            )
            .commit()
    }

    private fun addViews() {
        val tabCount = requireView().findViewById<TabLayout>(R.id.tabs).tabCount
        for (tabPosition in 0 until tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(tabPosition)
            if (tab != null) {
                val tabTextView = createCustomFontTextViewForTab()
                //Makes default selection text appear in Bold
                if (tabPosition == 0) {
                    // Read before the bold call below, so it holds the plain style from
                    // TabSelectedTextStyle.
                    if (mUnselectedTypeFace == null) {
                        mUnselectedTypeFace = tabTextView.typeface
                    }
                    tabTextView.setTypeface(tabTextView.typeface, Typeface.BOLD)
                } else {
                    // Tabs other than the first get the grey color that onTabUnselected also uses.
                    tabTextView.setTextColor(Utils.getColor(tabTextView.context, R.color.cigna_gray_text))
                }
                tab.customView = tabTextView
            }
        }
    }

    private fun setTitlesAtTabs(strings: Array<String>?) {
        if (strings == null) return
        val stringsLength = strings.size
        // With fewer titles than tabs nothing changes. For example, 2 titles for 3 tabs leaves the
        // text empty.
        if (stringsLength >= requireView().findViewById<TabLayout>(R.id.tabs).tabCount) {

            if (mTitles.size > 0) {
                mTitles.clear()
            }
            mTitles.addAll(strings.toList())

            val tabCount = requireView().findViewById<TabLayout>(R.id.tabs).tabCount
            for (i in 0 until tabCount) {
                val tab = requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(i)
                if (tab != null) {
                    val customView = tab.customView
                    if (customView is CustomFontTextView) {
                        // mTitles[i] is always in range here because of the length check above.
                        customView.text = mTitles[i]
                    }
                }
            }
        }
    }

    private fun createCustomFontTextViewForTab(): CustomFontTextView {
        val view = CustomFontTextView(context)
        view.gravity = Gravity.START
        // Every tab starts with the selected style. addViews applies the unselected look to every
        // tab except the first.
        TextViewCompat.setTextAppearance(view, R.style.TabSelectedTextStyle)
        return view

    }

    private fun registerBroadcastReceiver() {
        // Registration happens once per onViewCreated, while the only unregister is in onDestroy.
        Utility.registerMyPlansBroadcastListener(requireContext(), goalUpdatedCallBack)
    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), goalUpdatedCallBack)
    }

    private val goalUpdatedCallBack = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is matched ignoring case. A null action makes requireNonNull throw
            // NullPointerException.
            if (Objects.requireNonNull(intent.action).equals("MyPlanBroadCast", true)) {
                // The broadcast refreshes whichever tab is selected, unlike goalAdded, which
                // refreshes only at position 0.
                list[selectedTabPosition!!].updateGoals()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, while requireContext still succeeds because the fragment is
        // not yet detached.
        unregisterBroadcastReceiver()
    }
}
