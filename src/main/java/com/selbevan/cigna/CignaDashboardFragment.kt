/*
 * Builds a dashboard screen out of child fragments and a floating coach button. initViews binds
 * the views and sets the coach button text to the stored provider name. It then calls
 * initDashboard, which loads the user's module map and fills the containers through
 * addAllDashboardFragments. Children get this fragment as their loader callback, and showLoading
 * counts calls in loaderCount until six arrive, which stops the pull-to-refresh spinner and hides
 * the progress bar. Scrolling down collapses the coach button to a circle, and scrolling up
 * expands it again.
 */
package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.model.Modules
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utils
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.home.ui.view.AppContainer
import com.selbevan.patientapp.R
import com.selbevan.safepassdashboard.resource.ResourceItemFragment
import kotlin.jvm.JvmStatic

class CignaDashboardFragment : Fragment(), ILoaderCallback {
    /**
     * Number of showLoading calls since the last load; it goes back to zero only when a refresh
     * starts.
     */
    private var loaderCount: Int = 0
    /**
     * Keyed by module name; only the presence of a key is ever checked, through isModuleAvailable.
     */
    private var modulesMap: HashMap<String, Modules> = HashMap()
    private lateinit var scrollViewDashboard: NestedScrollView
    private lateinit var btnCoachContainer: LinearLayout
    private lateinit var pBar: View
    private lateinit var buttonCoach: TextView
    private var isWidthShrink = false
    private lateinit var viewModel: CignaDashboardViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout

    companion object {
        const val TAG = "CignaDashboardFragment"
        const val RESOURCE_TAG = "resource_frag"

        @JvmStatic
        fun newInstance() = CignaDashboardFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.LOGD(TAG, "onCreate ,$TAG")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViews runs before the view is returned, so every lateinit view field and the first
        // set of child fragments exist before onViewCreated.
        val view = inflater.inflate(R.layout.fragment_cigna_dashboard, container, false)
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(this)[CignaDashboardViewModel::class.java]
    }

    private fun initViews(v: View) {

        // Equal positions count as scrolling up, so the button expands whenever scrollY does not
        // grow; for example, moving from 300 to 420 collapses it, and moving from 420 to 300
        // expands it.
        val scrollListener: NestedScrollView.OnScrollChangeListener =
            NestedScrollView.OnScrollChangeListener { scrollView, x, scrollY, oldx, oldy ->
                // Handle vertical scroll
                if (scrollY > oldy) {
                    // Scrolling down
                    setWidth(false)
                } else if (scrollY <= oldy) {
                    // Scrolling up or not scrolling
                    setWidth(true)

                }


            }

        scrollViewDashboard = v.findViewById(R.id.scrollViewDashboard)
        btnCoachContainer = v.findViewById(R.id.btnCoachContainer)
        pBar = v.findViewById(R.id.progressBar)
        buttonCoach = v.findViewById(R.id.btnCoach)
        swipeRefresh = v.findViewById(R.id.dashboardSwipeRefreshLayout)
        val userObj = UserPreference.getUserData(requireContext())
        buttonCoach.text = userObj.providerName
        scrollViewDashboard.setOnScrollChangeListener(scrollListener)
        btnCoachContainer.setOnClickListener {
            CoachMessageNavigationHelper.navigateToMsgModule(requireContext())
        }
        // Runs last because initDashboard attaches its refresh listener to swipeRefresh, which
        // must already be bound.
        initDashboard()

    }

    private fun initDashboard() {
        val userObj = UserPreference.getUserData(requireContext())
        modulesMap = userObj.modulesHashMap
        swipeRefresh.setOnRefreshListener {
            // The counter restarts at zero before the sections are re-added, so the six-call
            // threshold applies afresh to each refresh; the host activity must be an AppContainer,
            // or the cast throws.
            loaderCount = 0
            (activity as AppContainer).callGuidedSession()
            addAllDashboardFragments()
        }

        addAllDashboardFragments()
    }

    /**
     * Only whether the key exists matters; the mapped Modules value is not read.
     */
    private fun isModuleAvailable(moduleKey: String): Boolean {
        return modulesMap.containsKey(moduleKey)
    }

    /**
     * Each call replaces whatever is in the container. Nothing goes on the child back stack, so a
     * refresh leaves no entries behind.
     */
    private fun addFragment(container: Int, frag: Fragment, tag: String?) {
        val fragmentManager = childFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(tag)
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment)
        }
        fragmentManager.beginTransaction()
            .replace(container, frag, tag)
            .commit()
    }

    private fun setWidth(isExpend: Boolean) {

        if (isExpend) {
            // Expanded state: 10 dp margins on every side, the pill background, a visible label,
            // and 26 dp horizontal by 16 dp vertical padding.
            val margin = Utils.dpToPx(10f)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(margin, margin, margin, margin)
            val horizontalPadding = Utils.dpToPx(26f)
            val verticalPadding = Utils.dpToPx(16f)
            btnCoachContainer.layoutParams = layoutParams
            buttonCoach.visibility = View.VISIBLE
            btnCoachContainer.setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            btnCoachContainer.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.cigna_button_background
            )
            isWidthShrink = false
        } else {
            // Collapsed state: the same 10 dp margins, but a circle background, the label removed
            // from layout with GONE, and zero padding, so the container shrinks around what is
            // left.
            val margin = Utils.dpToPx(10f)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(margin, margin, margin, margin)
            btnCoachContainer.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.cigna_circle_background
            )
            btnCoachContainer.layoutParams = layoutParams
            val padding = Utils.dpToPx(0f)
            buttonCoach.visibility = View.GONE
            btnCoachContainer.setPadding(padding, padding, padding, padding)
            isWidthShrink = true
        }
    }

    /**
     * Profile, focus and guidance are added every time; each of the three optional modules either
     * adds its fragment or, when its key is missing, counts one toward the loader total straight
     * away. With no optional modules, for example, three of the six calls come from here.
     */
    private fun addAllDashboardFragments() {
        addFragment(
            R.id.container_profile,
            UserProfileFragment.newInstance(this@CignaDashboardFragment),
            TAG
        )

        addFragment(
            R.id.containerYourFocus,
            YourFocusFragment.newInstance(this@CignaDashboardFragment),
            TAG
        )
        addFragment(
            R.id.containerGuidanceTips,
            DashboardGuidanceFragment.newInstance(this@CignaDashboardFragment),
            TAG
        )
        if (isModuleAvailable("carePlan")) {
            addFragment(
                R.id.containerGoals,
                DashboardGoalFragment.newInstance(this@CignaDashboardFragment),
                TAG
            )
        } else {
            showLoading(false)
        }

        if (isModuleAvailable("vitals")) {
            addFragment(
                R.id.containerVitals,
                DashboardVitalFragment.newInstance(this@CignaDashboardFragment),
                TAG
            )
        } else {
            showLoading(false)
        }

        if (isModuleAvailable("education")) {
            val resourceItemFragment = ResourceItemFragment.newInstance(1)
            // Unlike the other children, the resource fragment gets its callback through
            // setListener and is placed under its own RESOURCE_TAG.
            resourceItemFragment.setListener(this@CignaDashboardFragment)
            addFragment(R.id.container_resource, resourceItemFragment, RESOURCE_TAG)
        } else {
            showLoading(false)
        }
    }

    /**
     * isLoading is ignored, so every call counts the same. Once loaderCount reaches six, the
     * spinner and progress bar are hidden; later calls keep counting without further effect until
     * a refresh resets the counter.
     */
    override fun showLoading(isLoading: Boolean) {
        loaderCount++
        LogUtils.LOGD("loaderCount", loaderCount.toString())
        if (loaderCount>=6)
        {
            swipeRefresh.isRefreshing = false
            pBar.visibility = View.GONE
        }
    }

}
