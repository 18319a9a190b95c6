/*
 * Shows a dashboard section that combines a guided-session tile with a list of focus cards loaded
 * from the view model, and reacts to two broadcasts. onViewCreated binds the views, sets the
 * tile's visibility and completion state from shared preferences, requests the cards and registers
 * both receivers; onDestroyView unregisters them. A successful card response fills the adapter and
 * passes the ad-hoc data to handleAddHoc, which stores the header collection id. A later header
 * broadcast uses that id to show the health-tracker disclaimer or to fetch a question set and open
 * the question activity. Adapter clicks start a session through HTHelper.
 */
package com.selbevan.cigna

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import androidx.recyclerview.widget.RecyclerView

import com.prinevio.framework.v2.model.AdHocOnDemand
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.healthtracker.model.HtQuestions
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity
import com.prinevio.ichframework.ui.DisclaimerDialog
import com.prinevio.ichframework.navigation.BaseNavigationAdapter
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility
import com.selbevan.cigna.adapter.YourFocusListAdapter
import com.selbevan.cigna.callback.ILoaderCallback
import com.selbevan.guided.session.model.HTHelper
import com.selbevan.home.ui.GuidedActivity
import com.selbevan.patientapp.ICHApplication
import com.selbevan.patientapp.R

import java.io.Serializable
import java.util.Objects

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [YourFocusFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class YourFocusFragment : Fragment() {
    private lateinit var viewModel: CignaDashboardViewModel

    private var param1: String? = null
    private var param2: String? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvSessionDone: TextView
    private lateinit var ivRightArrow: ImageView
    private lateinit var cardViewGuidedSession: CardView
    private lateinit var pBar: View
    private lateinit var containerYourFocus: View
    /**
     * Assigned only in handleAddHoc when the ad-hoc data has its header flag set, so it must be
     * set before headerAddHocBroadcastReceiver fires; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var collectionIdHeader: String

    /**
     * Re-reads the preferences to refresh the tile. Tile visibility is set before
     * checkForContainerVisibility runs because that method decides from the tile's visibility.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkGuidedSessionTile(cardViewGuidedSession)
            setGuidedSessionTileIndication()
            checkForContainerVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_your_focus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment rather than to its view, so the same view model instance is
        // returned when the view is recreated.
        viewModel = ViewModelProvider(this).get(CignaDashboardViewModel::class.java)
        tvSessionDone = view.findViewById(R.id.session_done_btn)
        ivRightArrow = view.findViewById(R.id.ivRightArrow)
        cardViewGuidedSession = view.findViewById(R.id.cardViewGuidedSession)
        pBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.rVYourFocus)
        containerYourFocus = view.findViewById(R.id.yourFocusContainer)
        // setOnClickListener marks the card clickable, so it must come before
        // setGuidedSessionTileIndication, which may turn clickability off for a completed session.
        cardViewGuidedSession.setOnClickListener { goToGuidadeSession() }
        checkGuidedSessionTile(cardViewGuidedSession)
        setGuidedSessionTileIndication()
        getCards()
        // Registered last because broadcastReceiver touches views that are bound only by the lines
        // above.
        registerBroadcastReceiver()
    }

    private fun goToGuidadeSession() {
        val applicationContext = Objects.requireNonNull(
            requireContext()
        ).applicationContext as ICHApplication
        // Clears the guided-session data held on the application object before GuidedActivity is
        // launched.
        applicationContext.setGuidedSessionData(null)
        val intent = Intent(context, GuidedActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Only the tile visibility is refreshed on resume; the completion state and container are
        // updated by the receiver or in onViewCreated.
        checkGuidedSessionTile(cardViewGuidedSession)
    }

    private fun checkGuidedSessionTile(view: View) {
        val shouldShowGuidedSession = AppSharedPref.isShowGuidedDashboardTile(context)
        view.visibility = if (shouldShowGuidedSession) View.VISIBLE else View.GONE
    }

    private fun setGuidedSessionTileIndication() {
        if (AppSharedPref.isGuidedSessionComplete(requireContext())) {
            tvSessionDone.visibility = View.VISIBLE
            cardViewGuidedSession.isClickable = false
            ivRightArrow.visibility = View.GONE
        } else {
            ivRightArrow.visibility = View.VISIBLE
            tvSessionDone.visibility = View.GONE
            cardViewGuidedSession.isClickable = true
        }
    }

    private fun getCards() {
        // Bound to viewLifecycleOwner, so emissions stop after onDestroyView. If the call returns
        // null, nothing is observed and the loader is never hidden. Unsuccessful responses leave
        // the container as it was.
        viewModel.getDashboardCards()?.observe(viewLifecycleOwner, Observer {
            if (isAdded) {
                if (::listener.isInitialized) listener.showLoading(false)
                if (it.isSuccessful) {
                    val cards = it.body?.message?.Cards
                    val addFocCards = it.body?.message?.adHocOnDemand
                    // Runs before the emptiness check, so every successful response sends the
                    // header-icon broadcast, whether or not cards exist.
                    handleAddHoc(addFocCards)
                    // Example: Cards empty and adHocOnDemand null leads to
                    // checkForContainerVisibility, which shows the container only when the guided
                    // tile is visible.
                    if (!cards.isNullOrEmpty() || addFocCards != null) {
                        containerYourFocus.visibility = View.VISIBLE
                        // A new adapter is built on each emission, so the click listener has to be
                        // attached again each time.
                        recyclerView.adapter =
                            YourFocusListAdapter(it.body?.message?.Cards, addFocCards, this.requireContext())
                        (recyclerView.adapter as YourFocusListAdapter).setAddHocitemListener(
                            onItemClick
                        )
                    } else {
                        checkForContainerVisibility()
                    }
                }
            }
        })
    }

    private fun goToMyGoalsModule() {
        Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_CARE_PLAN)
    }

    /**
     * Assigned only by newInstance. A fragment the system recreates has none, and its observers
     * then report nothing.
     */
    private lateinit var listener: ILoaderCallback

    /**
     * Only ever makes the container visible; it never hides it.
     */
    private fun checkForContainerVisibility() {
        if (cardViewGuidedSession.visibility == View.VISIBLE) {
            containerYourFocus.visibility = View.VISIBLE
        }
    }

    /**
     * Both receivers stay registered from onViewCreated until onDestroyView, and broadcastReceiver
     * touches views found in onViewCreated.
     */
    private fun registerBroadcastReceiver() {
        Utility.registerDashboardTileBroadcastListener(requireContext(), broadcastReceiver)
        Utility.registerDashboardAddHocBroadcastListener(requireContext(),headerAddHocBroadcastReceiver)

    }

    private fun unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), broadcastReceiver)
        Utility.unregisterBroadcast(requireContext(), headerAddHocBroadcastReceiver)
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView, while requireContext still succeeds and before
        // the views go away.
        unregisterBroadcastReceiver()
        super.onDestroyView()
    }

    /**
     * Fetches the question set for the given collection. When the response succeeds with a
     * non-null message, it opens the question screen; otherwise it only hides the loader.
     */
    private fun getAddHocCollection(collectionId: String) {
        viewModel.getAddHocQuestionSet(collectionId)?.observe(
            viewLifecycleOwner,
            Observer {
                if (isAdded) {
                    if (::listener.isInitialized) listener.showLoading(false)
                    if (it.isSuccessful) {
                        it.body?.message?.let { data ->
                            showAddHocHTQuestion(data)
                        }

                    }
                }
            },
        )
    }

    private fun showAddHocHTQuestion(htQuestions: HtQuestions) {
        val intent = Intent()
        intent.putExtra(
            "selected_que_list",
            htQuestions as Serializable
        )
        intent.putExtra("add_hoc_dashboard", "ht_add_hoc")
        intent.putExtra("selected_que_type", "ht_add_hoc")
        // With a null context, no class is set and no activity is started.
        context?.let { intent.setClass(it, HealthTrackerQueDetailsActivity::class.java) }
        context?.startActivity(intent)
    }

    /**
     * If the header flag is set, it stores the collection id and broadcasts that the icon should
     * show, with its imageUrl. Otherwise it broadcasts hide with no image. A null
     * headerAddHocCollectionId under the header flag throws NullPointerException at the !! below.
     */
    private fun handleAddHoc(addFocCards: AdHocOnDemand?) {
        if (addFocCards != null && addFocCards.isAddHocHeader) {
            collectionIdHeader = addFocCards.headerAddHocCollectionId!!
            Utility.showHideADDHocIconActionBroadcast(
                context,
                true,
                addFocCards.imageUrl
            )
        } else {
            Utility.showHideADDHocIconActionBroadcast(
                context,
                false,
                null
            )
        }
    }

    /**
     * Triggered by the header broadcast; it forwards the stored collectionIdHeader to the
     * disclaimer check.
     */
    private val headerAddHocBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.LOGD(
                "LOG_ADD_HOK_DASHBOARD",
                "Addhoc header broadcast received, going to get collection with id $collectionIdHeader"
            )
            handelAddHocWithDisclaimer(collectionIdHeader)
        }
    }

    /**
     * Set on each adapter in getCards; its string argument is ignored and every click starts a
     * session.
     */
    var onItemClick: IItemClickListener =
        object : IItemClickListener {
            override fun onAddHocItemClickListener(dashListItem: String?) {
                startSession()
            }
        }

    private fun startSession() {
        // Only a response equal to true opens GuidedActivity; false and onError do nothing
        // visible.
        HTHelper().startSession(true,context,object : HTHelper.GuidedSessionCallback {
            override fun onResponseRecieved(msgs: Any?) {
                LogUtils.LOGD("GUIDANCE_FLOW", "Stress session started $msgs")
                if (msgs as Boolean) {
                    goToGuidadeSession()
                }
            }

            override fun onError(error: String?) {
            }

        })
    }

    /**
     * Shows the dialog only when the health-tracker disclaimer has both text and type. Accept
     * records the disclaimer through Utility.updateDisclaimer, reject does nothing, and neither
     * button goes on to fetch the ad-hoc collection.
     */
    private fun checkHTDisclaimer() {
        if (isHtDisclaimer()) {
            UserPreference.getUserData(context).run {
                val disclaimer =
                    disclaimers.healthTrackerDisclaimer
                if (disclaimer.text != null && disclaimer.type != null) {
                    DisclaimerDialog(context, disclaimer, object : DisclaimerDialog.OnDialogButtonClickListener {
                        override fun acceptButtonClick(dlg: Dialog) {
                            Utility.updateDisclaimer(disclaimer.id, dlg, context)

                        }

                        override fun rejectButtonClick(dlg: Dialog) {

                        }

                    }).showDisclaimerDialog()
                }
            }

        }
    }

    /**
     * True only outside the doctor app and when the stored user data has isShowSymptomDisclaimer
     * set.
     */
    private fun isHtDisclaimer() =
        !AppSharedPref.isDoctorApp(context) && UserPreference.getUserData(context).isShowSymptomDisclaimer

    /**
     * When the disclaimer applies, only the disclaimer path runs and the collection id is not
     * used. Otherwise a null id is skipped with no request.
     */
    private fun handelAddHocWithDisclaimer(collectionId: String?) {
        when {
            isHtDisclaimer() -> checkHTDisclaimer()
            else -> {
                if (collectionId != null)
                    getAddHocCollection(collectionId = collectionId)
            }
        }
    }

    /**
     * Implemented by onItemClick and handed to YourFocusListAdapter through setAddHocitemListener.
     */
    interface IItemClickListener {
        fun onAddHocItemClickListener(onAddHocClick: String?)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment with the given loader callback.
         *
         * @param listener Callback used to hide the loading indicator.
         * @return A new instance of fragment YourFocusFragment.
         */
        @JvmStatic
        fun newInstance(listener: ILoaderCallback) =
            YourFocusFragment().apply {
                // The only place listener is assigned; the observers check isInitialized before
                // calling it.
                this.listener = listener
            }
    }
}
