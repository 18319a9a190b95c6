package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.planofcare.model.CustomGoalModel
import com.prinevio.ichframework.recylerview_utils.GoalItemDecoration
import com.prinevio.ichframework.utils.Utility
import com.selbevan.cigna.adapter.DashboardGoalAdapter
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R

/**
 * A simple [Fragment] subclass.
 * Use the [DashboardGoalFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DashboardGoalFragment : Fragment() {
    /**
     * Declared but never read or assigned in this class.
     */
    private var pBar: View? = null

    private lateinit var viewModel: CignaDashboardViewModel
    /**
     * Set only by newInstance. A fragment the system recreates has none, and then reports nothing.
     */
    private lateinit var listener: ILoaderCallback

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dashboard_goal_fragment_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model lives as long as the fragment rather than its
        // host.
        viewModel = ViewModelProvider(this)[CignaDashboardViewModel::class.java]
        // Added once per view creation. Each new view brings a fresh RecyclerView, so decorations
        // do not stack.
        requireView().findViewById<RecyclerView>(R.id.goalRecyclerView)
            .addItemDecoration(GoalItemDecoration(20))
        getGoals()
        requireView().findViewById<CustomFontTextView>(R.id.viewAll).setOnClickListener {
            Utility.navigationDrawerActionBroadcast(requireContext(), 99)
        }
    }

    private fun getGoals() {
        // Bound to the view's lifecycle, so the observer is removed when the view is destroyed. If
        // the view model returns null, nothing is observed and loading is never turned off here.
        viewModel.getDashboardGoals()?.observe(viewLifecycleOwner, Observer { response ->
            if (isAdded) {
                // Loading is turned off for every response, including failures, when a listener
                // was supplied.
                if (::listener.isInitialized) listener.showLoading(false)
                if (response.isSuccessful) {
                    response.body?.let {
                        // A null message leaves the container's visibility as it was. An empty
                        // list hides it.
                        if (it.message != null) {
                            if (it.message.isNotEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.dashboardGoalsContainer)
                                    .visibility = View.VISIBLE
                                it.message.let { goals -> bindData(goals) }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.dashboardGoalsContainer)
                                    .visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }

    private fun bindData(goals: List<CustomGoalModel>) {
        // A new adapter replaces the old one on every non-empty emission.
        requireView().findViewById<RecyclerView>(R.id.goalRecyclerView).adapter =
            DashboardGoalAdapter(goals, requireContext())
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment DashboardGoalFragment.
         */
        @JvmStatic
        fun newInstance(listener: ILoaderCallback) = DashboardGoalFragment().apply {
            this.listener = listener
        }
    }
}
