/*
 * Shows the dashboard guidance tile. Once the view exists it caches its child views, observes the
 * dashboard guidance request, and registers a broadcast receiver that runs the same request again.
 * Each successful response passes the guidance model to bindData, which shows or hides the tips
 * container and makes the card open a popup. A listener given through newInstance is told to stop
 * loading whenever a response arrives. The view model and views must be assigned before
 * checkGuidance runs, because its observer and bindData use them.
 */
package com.selbevan.cigna

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prinevio.framework.v2.model.CignaGuidanceModel
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.guided.session.fragments.GuidedGuidancePopUpFragment
import com.selbevan.patientapp.R

/**
 * A simple [Fragment] subclass.
 * Use the [DashboardGuidanceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

// fragment to fetch Guidance data from api and show the same.
class DashboardGuidanceFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var viewModel: CignaDashboardViewModel
    /**
     * Set only by newInstance. A fragment the system recreates has none, so the isInitialized
     * check skips showLoading.
     */
    private lateinit var listener: ILoaderCallback
    private lateinit var tvGuidanceMsg: TextView
    private lateinit var guidanceCard: CardView
    private lateinit var guidanceContainer: View
    private var pBar: View? = null

    /**
     * Stays registered from onViewCreated until onDestroy. The isAdded and view checks keep it from
     * refreshing while detached or while its view is destroyed.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.LOGD("GUIDANCE_FLOW", "DashboardGuidanceFragment :: Going to checkGuidance")
            if (isAdded && view != null) {
                checkGuidance()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without an arguments bundle, and newInstance creates none, both values stay null.
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard_guidance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment rather than its view, so the same view model is reused when the
        // view is recreated.
        viewModel = ViewModelProvider(this)[CignaDashboardViewModel::class.java]
        tvGuidanceMsg = view.findViewById(R.id.tvGuidanceMsg)
        pBar = view.findViewById(R.id.progressBar)
        guidanceContainer = view.findViewById(R.id.tvGuidanceTipsContainer)
        guidanceCard = view.findViewById(R.id.guidanceCard)
        // Runs after the views are assigned, since bindData writes to them.
        checkGuidance()
        registerBroadcastReceiver()
    }

    private fun showGuidancePopup(date: CignaGuidanceModel) {
        val guidanceFragment = GuidedGuidancePopUpFragment.newInstance(date)
        guidanceFragment.show(childFragmentManager, "fragment_alert")
    }

    private fun checkGuidance() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.getDashboardGuidance()
            ?.observe(viewLifecycleOwner, Observer<ApiResponse<ResponseWrapper<CignaGuidanceModel>>> { apiResponse ->
                if (isAdded) {
                    // Loading is turned off for every response, failures included.
                    if (::listener.isInitialized) listener.showLoading(false)
                    if (apiResponse.isSuccessful) {
                        var guidanceResponse = apiResponse.body?.message
                        // A null body or message passes null, and bindData then changes nothing.
                        bindData(guidanceResponse)
                    }
                }
            })
    }

    private fun bindData(guidanceModel: CignaGuidanceModel?) {
        guidanceModel?.let { model ->
            if (!model.vital && !model.healthtracker) {
                guidanceContainer.visibility = View.GONE
            } else {
                guidanceContainer.visibility = View.VISIBLE
            }
            // The text comes from a fixed string resource, not from the model.
            tvGuidanceMsg.text = getString(R.string.see_recommendations_from_ndave)
            // Each bind replaces the click listener, so the card always opens the most recent
            // model.
            guidanceCard.setOnClickListener {
                // A click does nothing while the model's date is null or empty.
                if (!model.date.isNullOrEmpty()) {
                    showGuidancePopup(model)
                }
            }
        }
    }

    private fun registerBroadcastReceiver() {
        // The same receiver instance must reach unregisterBroadcast for the unregister to match.
        Utility.registerDashboardTileBroadcastListener(requireContext(), broadcastReceiver)
    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), broadcastReceiver)
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment DashboardGuidanceFragment.
         */
        @JvmStatic
        fun newInstance(listener: ILoaderCallback) = DashboardGuidanceFragment().apply {
            this.listener = listener
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcastReceiver()
    }
}
