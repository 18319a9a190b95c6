/*
 * Shows a gamification summary card and opens GamificationDetailsActivity when the card is tapped.
 * Once the view exists, onViewCreated gets the view model, wires the click and calls
 * getGamificationData, which observes the view model's gamification result. The message from a
 * successful response goes to bindData, which makes the card visible and sets that message as the
 * binding's data.
 */
package com.selbevan.cigna

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prinevio.framework.v2.model.GamificationModel
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.sha256
import com.selbevan.patientapp.databinding.FragmentDashboardGamificationBinding
import kotlin.jvm.JvmStatic

class DashboardGamificationFragment : Fragment() {
    private lateinit var binding: FragmentDashboardGamificationBinding
    private lateinit var viewModel: CignaDashboardViewModel

    companion object {

        @JvmStatic
        fun newInstance() = DashboardGamificationFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDashboardGamificationBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(this)[CignaDashboardViewModel::class.java]
        LogUtils.LOGD("SHA-256", "check sting".sha256().toString())
        binding.gamificationCardContainer.setOnClickListener {

            startActivity(
                Intent(
                    requireContext(),
                    GamificationDetailsActivity::class.java
                )
            )
        }

        getGamificationData()
    }

    private fun getGamificationData() {
        // getGamification may return null, and then nothing is observed. The observer is tied to
        // viewLifecycleOwner, so it stops when the view is destroyed, and unsuccessful responses
        // leave the card unchanged.
        viewModel.getGamification()?.observe(viewLifecycleOwner) { response ->
            if (!isAdded) return@observe
            if (response.isSuccessful) {
                bindData(response.body?.message)
            }
        }
    }

    private fun bindData(gamificationModel: GamificationModel?) {
        // The card is made visible even when the model is null.
        binding.fmGamification.visibility = View.VISIBLE
        binding.data = gamificationModel

    }


}
