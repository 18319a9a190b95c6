/*
 * Builds the dashboard focus list: one card per DirectiveDashboardModel, plus ad-hoc questionnaire
 * content shown either as a synthetic card appended to the list or as one extra row after all
 * cards. initData runs at construction and decides which of the two forms is used, so getItemCount
 * and getItemViewType can treat moduleList as non-null. A card tap either broadcasts a
 * MODULE_LAUNCH_ACTION intent carrying a navigation tag or reports a collection id to the fragment
 * listener. Ad-hoc tiles in the extra row report their own collection id, so the listener must be
 * set through setAddHocitemListener before the user can tap anything.
 */
package com.selbevan.cigna.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.framework.v2.model.AdHocOnDemand
import com.prinevio.framework.v2.model.DirectiveDashboardModel
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager
import com.prinevio.ichframework.navigation.BaseNavigationAdapter
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils
import com.selbevan.cigna.YourFocusFragment
import com.selbevan.common.CustomViewHolder
import com.selbevan.patientapp.R
import com.selbevan.patientapp.databinding.DashboardAddHocItemBinding
import com.selbevan.patientapp.databinding.DashboardYourFoucusItemBinding

import java.util.Locale

/**
 * Positions below moduleList's size are module cards, and the position right after them, when
 * getItemCount adds it, is the ad-hoc row. For example, three modules and a multi-card ad-hoc set
 * give four items, and position 3 is bound by setUpAddHoc.
 */
class YourFocusListAdapter(
    private var moduleList: List<DirectiveDashboardModel>?,
    private val addHocModuleList: AdHocOnDemand?,
    val context: Context
) : RecyclerView.Adapter<CustomViewHolder>() {

    /**
     * This is lateinit, so a tap that reaches onAddHocItemClickListener before
     * setAddHocitemListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var addHocItemListener: YourFocusFragment.IItemClickListener
    /**
     * Written by isCareTakerMode and read by setRedirectionOnList right after; it keeps its
     * previous value when no user data is stored.
     */
    private var caretakerMode = false
    /**
     * The values themselves don't matter, but the two must differ so onCreateViewHolder can pick
     * the right binding for each row.
     */
    private val VIEW_TYPE_CARD = 100
    private val VIEW_TYPE_ADD_HOC = 101

    /**
     * Kotlin runs this block before the later onItemClick initializer, so initData must not rely
     * on that property.
     */
    init {
        initData()
    }

    /**
     * Any view type other than VIEW_TYPE_CARD inflates the ad-hoc row binding. onBindViewHolder
     * casts the holder's binding according to getItemViewType, so the two methods must agree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_CARD) {
            val itemBinding = DashboardYourFoucusItemBinding.inflate(layoutInflater, parent, false)
            return CustomViewHolder(itemBinding)
        }

        val itemBinding = DashboardAddHocItemBinding.inflate(layoutInflater, parent, false)
        return CustomViewHolder(itemBinding)
    }

    /**
     * Relies on initData having replaced a null moduleList. Indices at or past the list's size
     * occur only when getItemCount has added the extra ad-hoc row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= moduleList?.size!!) {
            VIEW_TYPE_ADD_HOC
        } else {
            VIEW_TYPE_CARD
        }
    }

    /**
     * Ad-hoc rows are handed off first. The rest binds a module card in this order: title, status
     * or description, click routing, colours, icon, then the single-tile look.
     */
    override fun onBindViewHolder(customView: CustomViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ADD_HOC) {
            setUpAddHoc(customView, position)
            return
        }
        val model = moduleList?.get(position)
        val itemBinding = customView.binding as DashboardYourFoucusItemBinding
        // The click listener below captures this flag. A "done" card never broadcasts a module
        // launch; a tap on it can only trigger the ADD_HOC_DEFAULT listener call.
        var isDone = false
        val moduleTitle = model?.getTitle()
        val moduleDescription = model?.getDescriptionText()
        if (!moduleTitle.isNullOrEmpty()) {
            itemBinding.tvModuleTitle.text = moduleTitle
        }
        if (!moduleDescription.isNullOrEmpty()) {
            // A description equal to "done" in any letter case puts the card in the finished
            // state, showing the done label in place of the description and arrow.
            if (moduleDescription.equals("done", ignoreCase = true)) {
                itemBinding.tvStatusDone.visibility = View.VISIBLE
                itemBinding.tvModuleDescription.visibility = View.GONE
                itemBinding.ivRightArrow.visibility = View.GONE
                isDone = true
            } else {
                itemBinding.tvStatusDone.visibility = View.GONE
                itemBinding.tvModuleDescription.visibility = View.VISIBLE
                itemBinding.ivRightArrow.visibility = View.VISIBLE
            }
            itemBinding.tvModuleDescription.text = moduleDescription
        } else {
            itemBinding.tvModuleDescription.visibility = View.GONE
            itemBinding.tvStatusDone.visibility = View.GONE
        }
        // This value drives both navigation and styling. Only a value ending with ADD_HOC_DEFAULT,
        // such as the synthetic card from initData, routes taps to the fragment listener.
        val redirectionModule = model?.getRedirectionModule()
        if (!redirectionModule.isNullOrEmpty()) {
            // Both branches set a fresh listener, replacing any listener left on a recycled card
            // view.
            itemBinding.cardModule.setOnClickListener {
                if (!isDone) {
                    setRedirectionOnList(redirectionModule)
                }
                // This check is separate from isDone, so a done ADD_HOC_DEFAULT card still passes
                // singleTileCollectionId to the listener.
                if (redirectionModule?.endsWith("ADD_HOC_DEFAULT") == true) {
                    addHocItemListener.onAddHocItemClickListener(addHocModuleList?.singleTileCollectionId)
                }
            }
        } else {
            itemBinding.cardModule.setOnClickListener {
                if (redirectionModule?.endsWith("ADD_HOC_DEFAULT") == true) {
                    addHocItemListener.onAddHocItemClickListener(addHocModuleList?.singleTileCollectionId)
                }
            }
        }

        // These colours apply to any ADD_HOC_DEFAULT card. adhocSingleTile runs later and sets the
        // background and title colour again, so cards flagged isAddHocTile end up in app_color
        // with a white title.
        if (redirectionModule?.endsWith("ADD_HOC_DEFAULT") == true) {
            itemBinding.cardModule.setCardBackgroundColor(
                Utils.getColor(
                    context,
                    R.color.adhoc_single_bg
                )
            )
            itemBinding.tvModuleTitle.setTextColor(
                Utils.getColor(
                    context,
                    R.color.adhoc_single_title
                )
            )
            itemBinding.ivRightArrow.setColorFilter(
                Utils.getColor(
                    context,
                    R.color.adhoc_single_arrow
                )
            )
        } else {
            itemBinding.cardModule.setCardBackgroundColor(
                Utils.getColor(
                    context,
                    R.color.white
                )
            )
            itemBinding.tvModuleTitle.setTextColor(
                Utils.getColor(
                    context,
                    R.color.black_11
                )
            )
            itemBinding.ivRightArrow.setColorFilter(
                Utils.getColor(
                    context,
                    R.color.cigna_inactive_gray
                )
            )
        }

        // The icon is picked from the same redirection name, compared case-insensitively.
        if (!redirectionModule.isNullOrEmpty()) {
            setModuleImage(redirectionModule, itemBinding.ivModuleIcon)
        }
        if (model != null) {
            val isAddTile = model.isAddHocTile

            adhocSingleTile(isAddTile, itemBinding)
            // Needed because adhocSingleTile's non-tile branch makes the arrow visible again after
            // the description step hid it.
            if (isDone) itemBinding.ivRightArrow.visibility = View.GONE
        }
        // Applies pending data-binding changes now, so the row is laid out with its final content.
        itemBinding.executePendingBindings()
    }

    /**
     * The extra ad-hoc row is counted only in multi-card mode with a question set, because
     * single-card mode already has the card that initData appended. With two modules this gives 3
     * rows in either mode, but 2 rows for a single card with a header.
     */
    override fun getItemCount(): Int {
        return if (addHocModuleList!=null && addHocModuleList.selectedQuestionSet != null && !addHocModuleList.isSingleCard()) {
            moduleList!!.size + 1
        } else {
            moduleList!!.size
        }
    }

    /**
     * A resource id of 0 is skipped, which leaves whatever image the view already shows.
     */
    private fun setImages(imageId: Int, iv: ImageView) {
        if (imageId != 0) {
            iv.setImageResource(imageId)
        }
    }

    /**
     * Both sides are lowercased with the default locale, so "vitals" and "VITALS" both select the
     * vital-signs drawable. A name that matches no branch leaves the image unchanged.
     */
    private fun setModuleImage(moduleName: String?, moduleImage: ImageView) {
        if (moduleName?.lowercase(Locale.getDefault()) == "HealthTracker".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_health_tracker, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "messages".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_message, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "Calendar".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_calender_tick, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "CarePlan".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_mygoals, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "Medications".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_medication, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "Vitals".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_vitalsigns, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "education".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_resource, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "Settings".lowercase(Locale.getDefault())) {
            setImages(R.drawable.cigna_setting, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "medicationEmr".lowercase(Locale.getDefault())) {
            setImages(R.drawable.draw_icon_medication_emr, moduleImage)
        } else if (moduleName?.lowercase(Locale.getDefault()) == "ADD_HOC_DEFAULT".lowercase(Locale.getDefault())) {
            setImages(R.drawable.ic_ad_hoc, moduleImage)
        }
    }

    /**
     * Returns whether the stored user is viewing a patient and also records the answer in
     * caretakerMode. With no stored user it returns false without touching the field.
     */
    private fun isCareTakerMode(): Boolean {
        val userModel: com.prinevio.ichframework.model.UserModel? =
            UserPreference.getUserData(context)
        if (userModel != null) {
            if (userModel.isViewingPatient) {
                caretakerMode = true
                return true
            }
            caretakerMode = false
        }
        return false
    }

    /**
     * Builds one intent per tap and sends it as a local broadcast. Matching ignores case, and a
     * null type fails every branch. Community, messages, Scrapbook and LiveHelp are refused in
     * caretaker mode: a toast is shown and the early return means nothing is broadcast.
     */
    private fun setRedirectionOnList(redirectionType: String?) {
        // Called only to refresh caretakerMode before the branches below read it; the return value
        // is not used.
        isCareTakerMode()
        val intent = Intent("MODULE_LAUNCH_ACTION")
        when {
            redirectionType.equals("HealthTracker", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_HEALTH_TRACKER)
            }

            redirectionType.equals("Medications", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_MEDICATION)
            }

            redirectionType.equals("Community", ignoreCase = true) -> {
                if (caretakerMode) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.you_are_in_caretaker_mode),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_COMMUNITY)
            }

            redirectionType.equals("messages", ignoreCase = true) -> {
                if (caretakerMode) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.you_are_in_caretaker_mode),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }
                // For messages, isShowThread=false is added alongside the inbox tag.
                intent.putExtra("isShowThread", false)
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_INBOX)
            }

            redirectionType.equals("MedicalDiary", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MEDICAL_DIARY)
            }

            redirectionType.equals("Scrapbook", ignoreCase = true) -> {
                if (caretakerMode) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.you_are_in_caretaker_mode),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_SCRAPBOOK)
            }

            redirectionType.equals("education", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_RESOURCES)
            }

            redirectionType.equals("LiveHelp", ignoreCase = true) -> {
                if (caretakerMode) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.caretaker_mode_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // When the object from LinphoneManager.getLc() reports a current call, an extra
                // "key" entry is put on the intent before the live-help tag.
                val lc = LinphoneManager.getLc()
                if (lc.currentCall != null) {
                    intent.putExtra("key", "value")
                }
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_LIVE_HELP)
            }

            redirectionType.equals("Calendar", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_CALENDAR)
            }

            redirectionType.equals("Profile", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_PROFILE)
            }

            redirectionType.equals("Settings", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_SETTINGS)
            }

            redirectionType.equals("Nutrition", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_NUTRITION)
            }

            redirectionType.equals("Vitals", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_VITAL)
            }

            redirectionType.equals("CarePlan", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_CARE_PLAN)
            }

            redirectionType.equals("medicationEmr", ignoreCase = true) -> {
                intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_MEDICATION_EMR)
            }
        }
        // Reached for every type that no early return stops, including types that set no
        // module_id.
        Utility.sendLocalBraodcast(context, intent)
    }


    /**
     * Binds the ad-hoc row. The card title and image appear only at the position equal to
     * moduleList's size, which is the single extra row getItemCount adds, and the tile container
     * is rebuilt on every bind.
     */
    @SuppressLint("SetTextI18n")
    fun setUpAddHoc(customView: CustomViewHolder, position: Int) {
        val itemBinding = customView.binding as DashboardAddHocItemBinding
        if (moduleList != null && position == moduleList?.size) {
            itemBinding.addhocTitle.text = addHocModuleList?.cardTitle
            itemBinding.addhocTitle.visibility = View.VISIBLE
            LogUtils.LOGD("LOG_ADD_HOK_DASHBOARD", "itle visible")

            showAddHoctileImage(itemBinding.imgCard, addHocModuleList?.imageUrl)
        } else {
            itemBinding.addhocTitle.visibility = View.GONE
            LogUtils.LOGD("LOG_ADD_HOK_DASHBOARD", "Title hide")
        }

        val linearLayout: LinearLayout = itemBinding.addHocItemsContainer
        addAddHoctiles(linearLayout)

    }


    private fun addAddHoctiles(linearLayout: LinearLayout) {
        // Clearing first stops a recycled row from adding a second set of tiles on top of the ones
        // from its previous bind.
        if (linearLayout.childCount > 0) {
            linearLayout.removeAllViews()
        }
        addHocModuleList?.let {
            if (it.selectedQuestionSet != null) {
                val layoutInflater = LayoutInflater.from(context)
                // Adds one tile per selected question set entry, in list order.
                for (model in addHocModuleList.selectedQuestionSet!!) {
                    val tile = getTileView(layoutInflater, model)
                    linearLayout.addView(tile)
                }
            }
        }
    }

    /**
     * Inflates one tile, shows the set's collectionName and stores the model in the view tag, so
     * the shared onItemClick can tell which set was tapped.
     */
    private fun getTileView(
        layoutInflater: LayoutInflater,
        model: AdHocOnDemand.SelectedQuestionSet?
    ): View? {
        val tileView = layoutInflater.inflate(R.layout.dashboard_add_hoc_tile_item, null)
        tileView?.findViewById<TextView>(R.id.tvModuleTitle)?.text = model?.collectionName
        LogUtils.LOGD(
            "LOG_ADD_HOK_DASHBOARD",
            "Collection Name of card  ${model?.collectionName}"
        )

        tileView?.tag = model
        tileView?.setOnClickListener(onItemClick)

        return tileView
    }

    /**
     * One listener instance serves every tile. It reads the SelectedQuestionSet from the tapped
     * view's tag and passes its collectionId to the fragment listener.
     */
    var onItemClick = View.OnClickListener {
        val clickedItem = it.tag as AdHocOnDemand.SelectedQuestionSet
        addHocItemListener.onAddHocItemClickListener(clickedItem.collectionId)
    }

    fun setAddHocitemListener(iFragment: YourFocusFragment.IItemClickListener) {
        this.addHocItemListener = iFragment;
    }

    /**
     * A null or empty URL leaves the image view untouched.
     */
    private fun showAddHoctileImage(imgCard: ImageView, imageUrl: String?) {
        imageUrl.takeIf { !it.isNullOrEmpty() }?.let {
            Utils.setImageWithoutDefault(imgCard, imageUrl)
        }
    }

    /**
     * Normalises the constructor input: a null module list becomes empty, and in single-card mode
     * without a header the ad-hoc content becomes one more card at the end of the list.
     */
    private fun initData() {
        if (moduleList == null) {
            this.moduleList = emptyList()
        }

        addHocModuleList?.let {
            if (it.isSingleCard() && !it.isAddHocHeader()) {
                LogUtils.LOGD("LOG_ADD_HOK_DASHBOARD", "isSingleCard true, adding item is main card")
                // The synthetic card carries cardTitle, the isAddHocTile flag that adhocSingleTile
                // reads, and the ADD_HOC_DEFAULT redirection that sends its taps to
                // singleTileCollectionId.
                val model = DirectiveDashboardModel()
                model.setTitle(it.cardTitle)
                model.isAddHocTile = true
                model.setRedirectionModule("ADD_HOC_DEFAULT")
                // moduleList is a read-only List, so it is copied into a mutable list, extended
                // and reassigned, and the caller's list stays unchanged.
                val finalList = moduleList?.toMutableList()
                finalList?.add(model)
                moduleList = finalList
            }
        }
    }

    /**
     * Called from onBindViewHolder for every card. With true it hides the icon and arrow and centres
     * the bold title on the app-colour card; with false it restores the ordinary card look (the
     * layout's bold, start-aligned title).
     */
    private fun adhocSingleTile(addHocTile: Boolean, itemBinding: DashboardYourFoucusItemBinding) {
        if (addHocTile) {
            itemBinding.ivModuleIcon.visibility = View.GONE
            itemBinding.cardModule.setCardBackgroundColor(context.resources.getColor(R.color.app_color))
            itemBinding.tvModuleTitle.setTextColor(context.resources.getColor(R.color.white))
            itemBinding.tvModuleTitle.setTypeface(
                itemBinding.tvModuleTitle.typeface,
                Typeface.BOLD
            )
            itemBinding.tvModuleTitle.gravity = Gravity.CENTER
            itemBinding.ivRightArrow.visibility = View.GONE
        } else {
            itemBinding.ivModuleIcon.visibility = View.VISIBLE
            itemBinding.cardModule.setCardBackgroundColor(context.resources.getColor(R.color.white))
            itemBinding.ivRightArrow.visibility = View.VISIBLE
            itemBinding.tvModuleTitle.setTextColor(context.resources.getColor(R.color.black_11))
            itemBinding.tvModuleTitle.gravity = Gravity.LEFT
            itemBinding.tvModuleTitle.setTypeface(
                itemBinding.tvModuleTitle.typeface,
                Typeface.BOLD
            )
        }
    }
}
