/*
 * Shows an embedded web page for the signed-in user, opened with a query string built from stored
 * user data, fixed partner settings and a hashed access token. The view is inflated in
 * onCreateView and the WebView is set up in onViewCreated. onActivityCreated then calls
 * loadWebView, which shows the progress bar, builds the URL, loads it and attaches a
 * WebViewClient. That client hides the bar when a page finishes and keeps every link inside the
 * same WebView.
 */
package com.selbevan.cigna

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.utils.Constants
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.sha256
import com.selbevan.patientapp.databinding.FragmentGamificationDetailsBinding

import java.util.concurrent.TimeUnit

class GamificationDetailsFragment : Fragment() {
    private lateinit var binding: FragmentGamificationDetailsBinding

    companion object {
        @JvmStatic
        fun newInstance() =
            GamificationDetailsFragment()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGamificationDetailsBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These settings are applied in onViewCreated, which runs before onActivityCreated starts
        // the load, so JavaScript and geolocation are already set for the first page.
        binding.gemWebView.requestFocus()
        binding.gemWebView.settings.lightTouchEnabled = true
        binding.gemWebView.settings.javaScriptEnabled = true
        binding.gemWebView.settings.setGeolocationEnabled(true)
        binding.gemWebView.isSoundEffectsEnabled = true
        binding.gemWebView.webChromeClient =  WebChromeClient()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadWebView()
    }

    private fun loadWebView() {
        showProgressBarLayout()

        val userModel = UserPreference.getUserData(requireContext())

        val apiKey = Constants.GAMIFICATION_API_KEY
        val name = userModel.fullName
        val partnerId = Constants.GAMIFICATION_PARTNER_ID
        val userId = userModel.id
        // The email is made from the user id, so one id always gives the same email and, with it,
        // the same token input.
        val email = "$userId@app.example"
        // The timestamp is in whole seconds. For example, 5,250 ms becomes 5. The same value goes
        // into both ts and the hash, so the two parameters agree.
        val timeStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        LogUtils.LOGD("Time stamp-->", timeStamp.toString())

        // Prefilled parameters
        val params = "?partner_id=${partnerId}" +
                "&email=${email}" +
                "&name=${Uri.encode(name)}" +
                "&user_id=${userId}" +
                "&ts=${timeStamp.toString()}" +
                "&access_token=${(userId + email + partnerId + apiKey + timeStamp).sha256()}"
        binding.gemWebView.loadUrl(Constants.GAMIFICATION_URL + params)
        binding.gemWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // The callback can arrive after the fragment is detached, so the binding is only
                // touched while the fragment is added.
                if (isAdded)
                binding.progressBar.visibility = View.INVISIBLE
            }

            // The URL is loaded into this same view and true is returned, so navigation never
            // leaves the WebView for another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
    }

    private fun showProgressBarLayout() {
        binding.progressBar.visibility = View.VISIBLE
    }
}
