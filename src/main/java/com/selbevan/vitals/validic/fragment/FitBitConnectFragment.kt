/*
 * Shows whether the user's Fitbit integration is connected, and lets them connect it through a web
 * page or revoke it. When the view is created, the fragment builds the Retrofit service, wires
 * both buttons, then loads the integration settings. That load fills fitbitAuthResponse, which the
 * buttons and the last-synced text read later. Connecting opens a web view, and when it returns,
 * the settings load again to refresh the tiles. initService must run before any request, because
 * service is lateinit.
 */
package com.selbevan.vitals.validic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.medication.anew_medication.services.GetDataService
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance
import com.prinevio.ichframework.utils.LogUtils.LOGD
import com.prinevio.ichframework.webview.IchWebViewActivity
import com.selbevan.patientapp.R
import com.selbevan.patientapp.databinding.FragmentFitbitConnectBinding
import com.selbevan.vitals.validic.model.FitbitAuthResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Only a response map with this key is parsed into FitbitAuthResponse.
 */
private const val SETTINGS_KEY = "settings"

class FitBitConnectFragment : Fragment() {

    /**
     * Set only by a successful load whose body has the settings key, and each such load replaces
     * it.
     */
    private lateinit var fitbitAuthResponse: FitbitAuthResponse
    private lateinit var service: GetDataService
    private lateinit var binding: FragmentFitbitConnectBinding
    /**
     * Written and logged by connectFitbit only.
     */
    private lateinit var webUrl: String

    companion object {
        const val TAG = "FitBitConnectFragment"
        /**
         * Marks the web view launch so onActivityResult reloads only for it; the result code is
         * not checked, so a cancelled login also reloads.
         */
        private const val REQUEST_CODE = 11111
        /**
         * Path segment added to EXCALIBUR_URL for both the list request and the revoke request.
         */
        private const val AUTH_INTEGRATION = "oauth-integration"
        private const val REVOKE_ACCESS = "revoke/user"

        fun newInstance(): FitBitConnectFragment = FitBitConnectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater without attaching to container; the fragment
        // attaches the returned root.
        binding = FragmentFitbitConnectBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // service is lateinit and getFitbit uses it, so initService must come first.
        initService()
        handleActions()
        getFitbit()
    }

    private fun initService() {
        service = RetrofitClientInstance.getRetrofitInstance(requireContext())
            .create(GetDataService::class.java)
    }


    private fun handleActions() {
        binding.btnConnect.setOnClickListener {
            // The button shows only after a load has set fitbitAuthResponse. Does nothing when
            // that load listed no settings.
            if (fitbitAuthResponse.settings.isEmpty()) {
                return@setOnClickListener
            }
            connectFitbit(fitbitAuthResponse.settings[0]._id)
        }

        binding.btnDisconnect.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            disConnectFitbit()
        }

    }

    private fun getFitbit() {
        binding.progressBar.visibility = View.VISIBLE
        // The body type is Any, so Gson turns a JSON object into a LinkedTreeMap, which is checked
        // and converted below.
        service.getFitbitList(
            "${getString(R.string.EXCALIBUR_URL)}$AUTH_INTEGRATION"
        ).enqueue(object : Callback<Any> {
            override fun onResponse(
                call: Call<Any>, response: Response<Any>
            ) {
                binding.progressBar.visibility = View.INVISIBLE
                LOGD(TAG, response.body().toString())

                if (response.isSuccessful) {
                    with(response.body()) {

                        // Only a map body carrying the settings key holds the integration data
                        if (this is LinkedTreeMap<*, *>) {
                            // Converts the untyped map back to JSON so it can be parsed into the
                            // typed model.
                            val json = Gson().toJson(this)
                            // Without the settings key the tiles and fitbitAuthResponse stay
                            // as they are.
                            if (containsKey(SETTINGS_KEY)) {
                                fitbitAuthResponse =
                                    Gson().fromJson(json, FitbitAuthResponse::class.java)
                                handleTiles(fitbitAuthResponse.fitbit.enabled)
                            }
                        }
                    }

                } else {
                    // Only non-2xx replies reach this toast; network errors go to onFailure, which
                    // just hides the spinner.
                    Toast.makeText(
                        requireContext(),
                        getString(com.prinevio.ichframework.R.string.error_retrieving_data_try_again_),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                LOGD(TAG, t.message)
                binding.progressBar.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Sets both containers each time, so exactly one of connected or not-connected is visible.
     */
    private fun handleTiles(isEnabled: Boolean) {
        if (isEnabled) {
            binding.connectedContainer.visibility = View.VISIBLE
            binding.notConnectedContainer.visibility = View.GONE
            // Reads the time from the stored response, so this needs fitbitAuthResponse already
            // assigned.
            binding.tvLastSynced.text = getString(R.string.last_synced, fitbitAuthResponse.fitbit.time)
        } else {
            binding.notConnectedContainer.visibility = View.VISIBLE
            binding.connectedContainer.visibility = View.GONE
        }
    }

    private fun connectFitbit(fitbitKey: String) {
        // The route string is a format pattern filled with the setting id first and then the user
        // id, and is appended to the base URL.
        webUrl =
            getString(com.prinevio.ichframework.R.string.EXCALIBUR_URL) + String.format(
                getString(R.string.fitbit_auth_route),
                fitbitKey,
                UserPreference.getUserData(requireContext()).id
            )
        LOGD(TAG, webUrl)
        val intent = Intent(requireContext(), IchWebViewActivity::class.java)
        intent.putExtra(IchWebViewActivity.INTENT_URL, webUrl)
        // The return arrives in onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE)
    }

    private fun disConnectFitbit() {
        binding.progressBar.visibility = View.VISIBLE

        // With a setting id of abc this builds the base URL followed by
        // oauth-integration/abc/revoke/user.
        val revokeUrl = StringBuilder()
        revokeUrl.append(getString(R.string.EXCALIBUR_URL))
            .append(AUTH_INTEGRATION)
            .append("/${fitbitAuthResponse.settings[0]._id}")
            .append("/$REVOKE_ACCESS")

        service.revokeFitbitAccess(
            revokeUrl.toString()
        ).enqueue(object : Callback<Any> {
            override fun onResponse(
                call: Call<Any>, response: Response<Any>
            ) {
                binding.progressBar.visibility = View.INVISIBLE

                LOGD(TAG, response.body().toString())

                if (response.isSuccessful) {
                    // Shows the not-connected tiles without reloading, so fitbitAuthResponse still
                    // holds the earlier enabled value.
                    handleTiles(false)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                LOGD(TAG, t.message)
                binding.progressBar.visibility = View.INVISIBLE
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE) {
            // Reloads from the server so the tiles match whatever the web flow changed.
            getFitbit()
        }
    }

}
