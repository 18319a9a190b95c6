/*
 * Shows the user's profile card with a greeting, optionally embeds the gamification fragment as a
 * child, and shows an inspirational message signed with the provider's name. onViewCreated finds
 * the views, gets a view model scoped to this fragment, adds the child at most once, then calls
 * getMsg. getMsg sets the greeting right away and observes the message request on the view's
 * lifecycle. Each response turns the listener's loading state off when a listener is set, and only
 * a successful, non-empty message makes the message card visible.
 */
package com.selbevan.cigna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.utils.Utils
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.patientapp.R

class UserProfileFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var listener: ILoaderCallback
    private lateinit var viewModel: CignaDashboardViewModel
    private lateinit var pBar: View
    private lateinit var tvWelcomeMsg: TextView
    private lateinit var profileViewContainer: View
    private lateinit var msgContainer: CardView
    private lateinit var tvProviderMsg: TextView
    private lateinit var tvProviderName: TextView
    private lateinit var ivProviderImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it lasts across view recreation but not
        // beyond the fragment.
        viewModel = ViewModelProvider(this)[CignaDashboardViewModel::class.java]
        pBar = view.findViewById(R.id.progressBar)
        profileViewContainer = view.findViewById(R.id.profileCardContainer)
        tvProviderMsg = view.findViewById(R.id.tvDashboardMessage)
        tvProviderName = view.findViewById(R.id.tvProviderName)
        tvWelcomeMsg = view.findViewById(R.id.tvWelcomeMsg)
        ivProviderImage = view.findViewById(R.id.ivDashboardCardPerson)
        msgContainer = view.findViewById(R.id.msgContainer)

        val userModel = UserPreference.getUserData(requireContext())

        // The gamification child is added only for users whose flag is set, and only once: a child
        // restored with this fragment is kept.
        if (userModel.isGamification && childFragmentManager.findFragmentByTag("CignaDashboardFragment") == null) {
            addGamificationView()
        }

        getMsg()
    }

    private fun addGamificationView() {
        val gamificationFragment: Fragment = DashboardGamificationFragment.newInstance()
        // The tag must match the one checked in onViewCreated. Otherwise a restored child would
        // not be found, and a second copy would be added to the same container.
        childFragmentManager.beginTransaction()
            .add(R.id.container_gamification, gamificationFragment,"CignaDashboardFragment")
            .commit()
    }

    private fun getMsg() {
        setWelcomeMsg()
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. If
        // the call returns null, nothing is observed and the message card keeps its layout
        // visibility.
        viewModel.getInspirationalMsg()?.observe(viewLifecycleOwner,
            object : Observer<ApiResponse<ResponseWrapper<String>>> {

                override fun onChanged(response: ApiResponse<ResponseWrapper<String>>) {
                    if (isAdded) {
                        // Loading is turned off for every response, failed or not, before the
                        // success check.
                        if (::listener.isInitialized) listener.showLoading(false)
                        if (response.isSuccessful) {
                            // A missing body or message gives null, and bindData then returns
                            // without showing the card.
                            val msg = response.body?.message
                            bindData(msg)
                        }
                    }
                }
            })
    }

    private fun bindData(msg: String?) {
        // An empty or null message leaves the message card and its texts unchanged.
        if (msg.isNullOrEmpty())
            return

        msgContainer.visibility =  View.VISIBLE
        val userModel = UserPreference.getUserData(requireContext())
        // The signature is "- " followed by providerName. For example, providerName "P" gives "-
        // P".
        val name = StringBuilder().append("-").append(" ").append(userModel.providerName)
        tvProviderName.text = name.toString()
        tvProviderMsg.text = msg
    }

    private fun setWelcomeMsg() {
        // The profile card is shown before any message arrives, so the greeting appears without
        // waiting for the network.
        profileViewContainer.visibility =  View.VISIBLE
        val userModel = UserPreference.getUserData(requireContext())
        val name = StringBuilder().append("-").append(" ").append(userModel.providerName).toString()
        // The greeting is built as the greeting text, a comma and a space, firstName, then "!".
        // For example, greeting "G" and firstName "Ana" give "G, Ana!".
        val welcomeMsg = StringBuilder().append(Utils.getGreetingMsg(requireContext())).append(",").append(" ")
            .append(userModel.firstName).append("!").toString()
        tvWelcomeMsg.text = welcomeMsg
    }

    companion object {

        /**
         * Only this factory sets listener; onChanged calls it only when it is set.
         */
        @JvmStatic fun newInstance(listener: ILoaderCallback) =
            UserProfileFragment().apply {
                this.listener = listener
            }
    }
}
