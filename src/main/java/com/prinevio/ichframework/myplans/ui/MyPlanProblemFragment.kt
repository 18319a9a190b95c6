/*
 * Shows the user's care-plan problems in a one- or two-column grid that can be filtered and that
 * reloads when a broadcast arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy. onViewCreated finds the RecyclerView, and then onActivityCreated builds the loader,
 * header, view model, adapter and default filters before the first fetch. getProblems observes the
 * view model's response, and makeAllProblemsToList turns the returned map into the shared
 * problemList that the adapter shows. The filter dialog reports chosen filters back through
 * onFilterApplyListener, which stores them and fetches again.
 */
package com.prinevio.ichframework.myplans.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.adapter.MyPlanProblemsListAdapter
import com.prinevio.ichframework.myplans.callback.IFilterApplyListener
import com.prinevio.ichframework.myplans.callback.IFilterListener
import com.prinevio.ichframework.myplans.callback.IProblemClickListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanFilterDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.viewmodels.MyPlanProblemsViewModel
import com.prinevio.ichframework.navigation.header.ModuleContainer
import com.prinevio.ichframework.planofcare.model.CarePlan
import com.prinevio.ichframework.recylerview_utils.SpaceItemDecoration
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils

/**
 * Set-up in onActivityCreated runs only when AppSharedPref.isDoctorApp is false, so the lateinit
 * fields below stay unset in the doctor app.
 */
class MyPlanProblemFragment : ModuleContainer() {
    private lateinit var problemsViewModel: MyPlanProblemsViewModel
    private lateinit var problemRecyclerView: RecyclerView
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private lateinit var problemList: ArrayList<CarePlan>
    private lateinit var problemsListAdapter: MyPlanProblemsListAdapter
    private lateinit var myPlanLoader: MyPlanLoader
    /**
     * The filters for every fetch; it is refilled in place both with the view model defaults and
     * with filters applied from the dialog.
     */
    private var selectedFilters: ArrayList<String> = arrayListOf()
    /**
     * One dialog instance is created with the fragment and reused for every filter click.
     */
    private var filterDialogFragment = MyPlanFilterDialogFragment()

    companion object {
        fun newInstance() = MyPlanProblemFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver lives for the whole fragment, not just its view, and is paired with the
        // unregister call in onDestroy.
        registerBroadcastReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_plan_problem_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setFilterListener(filterListener)
        val loadingProgress = requireView().findViewById<View>(R.id.pbar)
        val noDataFoundMessage =
            requireView().findViewById<CustomFontTextView>(R.id.tvNoDataAvailable)
        // problemRecyclerView is already set here because onViewCreated runs before
        // onActivityCreated; if that order changed, reading the lateinit field would throw.
        myPlanLoader = MyPlanLoader(loadingProgress, noDataFoundMessage, problemRecyclerView)
        problemList = arrayListOf()

        if (!AppSharedPref.isDoctorApp(requireContext())) {
            if (!Utils.isTablet(requireContext())) {
                setHeader(R.drawable.icon_header_careplan, getString(R.string.goals), getColor(R.color.color_care_plan_theme))
            } else {
                initHeader(R.drawable.draw_icon_careplan, getString(R.string.goals), this, R.color.black)
            }

            problemsViewModel = ViewModelProvider(this).get(MyPlanProblemsViewModel::class.java)

            val userData = UserPreference.getUserData(requireContext())
            val isPatientAddedCarePlan = userData.isPatientAddedCarePlan
            // Copies the stored user flag into the view model before any fetch uses it.
            problemsViewModel.isPatientAddedProblemShowing = isPatientAddedCarePlan

            initView()

            problemsListAdapter =
                MyPlanProblemsListAdapter(requireContext(), problemList, problemClickListener)
            problemRecyclerView.adapter = problemsListAdapter

            selectedFilters.clear()
            // Starts from the view model defaults, which the dialog and badge then show; for
            // example, three defaults give a badge of 3.
            selectedFilters.addAll(problemsViewModel.getDefaultFilter())
            getProblems()

            filterDialogFragment.setDefaultFilters(selectedFilters)
            setFilterBadgeCount(selectedFilters.size)
        }
    }

    private fun initView() {
        // Phones get 1 column with 15dp spacing and tablets get 2 columns with 10dp spacing,
        // converted to pixels by Utils.dpToPx.
        var spacing = Utils.dpToPx(15f)
        var spanCount = 1
        if (Utils.isTablet(requireContext())) {
            spanCount = 2
            spacing = Utils.dpToPx(10f)
        }
        problemRecyclerView.layoutManager = GridLayoutManager(context, spanCount)
        val includeEdge = true

        // The decoration is added on each call, so initView must run only once per view or the
        // spacing would stack.
        problemRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                spanCount,
                spacing,
                includeEdge
            )
        )
    }

    /**
     * Each call observes a freshly returned LiveData, so filter changes and broadcasts each add an
     * observer tied to viewLifecycleOwner. Exceptions thrown while starting the fetch are caught
     * and only printed.
     */
    private fun getProblems() {
        try {
            myPlanLoader.showLoading(true)
            val problemLiveData = problemsViewModel.getProblems(selectedFilters)
            problemLiveData?.observe(viewLifecycleOwner, Observer { carePlanListApiResponseApiResponse ->
                myPlanLoader.showLoading(false)
                // A detached fragment or a null response returns early without the no-data
                // message.
                if (!isAdded || carePlanListApiResponseApiResponse == null) return@Observer
                if (carePlanListApiResponseApiResponse.isSuccessful) {
                    val carePlanListApiResponse = carePlanListApiResponseApiResponse.body
                    if (carePlanListApiResponse?.msg != null) {
                        val problems = carePlanListApiResponse.msg
                        // Only a successful response with a non-empty map goes on; a failed call,
                        // a null body or msg, or an empty map all fall through to the no-data
                        // message.
                        if (problems.isNotEmpty()) {
                            myPlanLoader.showNoDataFound(false)
                            makeAllProblemsToList(problems)
                            return@Observer
                        }
                    }
                }
                myPlanLoader.showNoDataFound(true)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun makeAllProblemsToList(problemMap: MutableMap<String, ArrayList<CarePlan>>) {
        // The view model flattens the map into one list. An empty or null result shows no-data but
        // leaves the previous items in the adapter.
        problemsViewModel.getListOfProblems(problemMap)
            .observe(viewLifecycleOwner, Observer {
                if (it != null && it.isNotEmpty()) {
                    problemList.clear()
                    problemList.addAll(it)
                    problemsListAdapter.notifyDataSetChanged()
                } else {
                    myPlanLoader.showNoDataFound(true)
                }
            })
    }

    private fun getColor(color: Int): Int = ContextCompat.getColor(requireContext(), color)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        problemRecyclerView = view.findViewById(R.id.rvProblems)
    }

    private val problemUpdateCallback: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared ignoring case, so any spelling of the string with different
            // capitals also triggers a reload.
            if (intent.action!!.equals("MyPlanBroadCast", ignoreCase = true)) {
                try {
                    getProblems()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun registerBroadcastReceiver() {
        Utility.registerMyPlansBroadcastListener(requireContext(), problemUpdateCallback)
    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), problemUpdateCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiver()
    }

    override fun onHeaderInfoSelected(v: View?) {
        super.onHeaderInfoSelected(v)
        showModuleInfoPopup(activity, v, "carePlan")
    }

    override fun onInfoClick(infoText: ImageView?) {
        super.onInfoClick(infoText)
        showModuleInfoPopup(activity, infoText, "carePlan")
    }

    private val filterListener = object : IFilterListener {
        override fun onFilterClick() {
            // The apply listener is set again before each show, so the reused dialog always
            // reports back to this fragment.
            filterDialogFragment.setListener(onFilterApplyListener)
            filterDialogFragment.show(childFragmentManager, "MyPlan")
        }
    }

    private val onFilterApplyListener = object : IFilterApplyListener {
        // Replaces the filters, updates the badge to the number chosen and refetches; choosing
        // none gives a badge of 0 and fetches with an empty list.
        override fun onFilterApplied(filters: ArrayList<String>) {
            selectedFilters.clear()
            selectedFilters.addAll(filters)
            setFilterBadgeCount(filters.size)
            getProblems()
        }
    }

    private val problemClickListener = object : IProblemClickListener {
        override fun onProblemClick(myPlanData: MyPlanData) {
            // Items whose isOther is false open goals, and items whose isOther is true open tasks.
            if (!myPlanData.isOther) {
                MyPlanNavigationHelper.navigateToGoals(requireContext(), myPlanData)
            } else {
                MyPlanNavigationHelper.navigateToTasks(requireContext(), myPlanData)
            }
        }

        override fun onViewMoreClick(details: String) {
            // The details string goes to the navigation helper on the child fragment manager with
            // null as the third argument.
            MyPlanNavigationHelper.navigateToDetails(childFragmentManager, details, null)
        }
    }
}
