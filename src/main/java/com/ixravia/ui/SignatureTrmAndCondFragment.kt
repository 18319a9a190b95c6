/*
 * Drives the terms-and-confirmation step of the e-signature flow, where the user ticks a
 * confirmation checkbox and submits the signature through SignatureViewModel. onViewCreated
 * restores a saved checkbox state, then applies the model's submissionText and signed flag, and
 * wires the submit and checkbox handlers only while the model is unsigned; a signed model gets its
 * controls disabled instead. The checkbox state is written to shared preferences in onStop and
 * read back and cleared on the next view creation, so a draft survives leaving the screen once.
 * The signing state is reported through Utility.requiredQuestionStateBroadcast: false while
 * unsigned, true once signed.
 */
package com.ixravia.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixravia.SignatureViewModel
import com.ixravia.enableDisableView
import com.ixravia.model.SignatureModel
import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.AppSharedPref
import com.prinevio.ichframework.font.CustomFontCheckBox
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils
import com.prinevio.ichframework.utils.ViewCustomTabHelper

class SignatureTrmAndCondFragment : Fragment() {
    /**
     * Wraps the pbar view; shown during submission and hidden when the response arrives.
     */
    private lateinit var loader: MyPlanLoader
    private lateinit var viewModel: SignatureViewModel
    lateinit var signatureModel: SignatureModel
    companion object {
        fun newInstance(signatureModel: SignatureModel): SignatureTrmAndCondFragment {
            val fragment = SignatureTrmAndCondFragment()
            val args = Bundle()
            args.putSerializable("keySignature", signatureModel)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getSerializable("keySignature")?.let {
            signatureModel = it as SignatureModel
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.esignature_toc_view, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loaderView = requireView().findViewById<View>(R.id.pbar)
        loader = MyPlanLoader(loaderView, null, null)
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProvider(this)[SignatureViewModel::class.java]
        // Runs before initView so a signed model's checked state overrides a saved draft, and
        // before the change listener is attached, which is why it sets the button state itself.
        getSaveForLaterData()
        initView()
        requireView().findViewById<ImageView>(R.id.ivSignedDocument).setOnClickListener {
            try {
                val url: String = signatureModel.signedAttachmentUrl?.toString() ?: return@setOnClickListener
                val urlBuilder = StringBuilder()
                if (!"".equals(url, ignoreCase = true) && Utils.isValidUrl(url)) {
                    urlBuilder.append(url)
                } else {
                    urlBuilder.append("https://").append(url)
                }
                ViewCustomTabHelper.navigateToCustomTab(context, urlBuilder.toString())
            } catch (e: Exception) {
                LogUtils.LOGD("SignatureTrmAndCondFragment", e.localizedMessage)
            }
        }
        // Compared with != true so a null signed flag is treated as unsigned.
        if (signatureModel.signed != true) {
            Utility.requiredQuestionStateBroadcast(context, false)
            requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).setOnClickListener { submitSignature() }
            requireView().findViewById<CustomFontCheckBox>(R.id.tvConfirmation).setOnCheckedChangeListener { _, _ ->
                buttonEnableDisable()
            }
            Utility.requiredQuestionStateBroadcast(context, false)
        } else {
            disableAllFields()
            Utility.requiredQuestionStateBroadcast(context, true)
        }
    }
    private fun submitSignature() {
        loader.showLoading(true)
        // Both ids go through toString, so a null id is sent as the text null.
        val map = hashMapOf<String, String>()
        map["guidedSessionId"] = signatureModel.guidedSessionId.toString()
        map["templateId"] = signatureModel.templateId.toString()
        // On a failed response only the loader is hidden, leaving the checkbox and button active
        // for another try.
        viewModel.submitSignature(map)?.observe(viewLifecycleOwner) {
            loader.showLoading(false)
            if (it.isSuccessful) {
                // Updates this fragment's model so later checks here treat it as signed.
                signatureModel.signed = true
                val toast = Toast.makeText(requireContext(), "Signature submit successfully", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                disableAllFields()
                Utility.requiredQuestionStateBroadcast(context, true)
            }
        }
    }
    /**
     * Keeps the submit button's enabled state equal to the checkbox, called on every check change.
     */
    private fun buttonEnableDisable() {
        val confirmationCheckBox: CustomFontCheckBox = requireView().findViewById(R.id.tvConfirmation)
        if (confirmationCheckBox.isChecked) {
            requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).enableDisableView(true)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).enableDisableView(false)
        }
    }
    private fun initView() {
        if (this::signatureModel.isInitialized) {
            val tvConfirmation: CustomFontCheckBox = requireView().findViewById(R.id.tvConfirmation)
            tvConfirmation.text = signatureModel.submissionText
            // A signed model always shows the box ticked, whatever the saved draft said.
            if (signatureModel.signed == true) {
                val confirmationCheckBox: CustomFontCheckBox = requireView().findViewById(R.id.tvConfirmation)
                confirmationCheckBox.isChecked = true
            }
        }
    }
    private fun disableAllFields() {
        requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).enableDisableView(false)
        requireView().findViewById<CustomFontCheckBox>(R.id.tvConfirmation).enableDisableView(false)
    }
    /*Save for later functionality*/
    fun saveLocally() {
        val confirmationCheckBox: CustomFontCheckBox = requireView().findViewById(R.id.tvConfirmation)
        CommunicationSharedPrefHelper.saveESignatureModuleLocal(context, confirmationCheckBox.isChecked)
    }
    /**
     * Saving here pairs with getSaveForLaterData, which reads and clears the value when the view
     * is next created.
     */
    override fun onStop() {
        super.onStop()
        saveLocally()
    }
    fun getSaveForLaterData() {
        val saveESig: Map<String, Any?>? = CommunicationSharedPrefHelper.getEsigMapLocal(requireContext())
        // The stored value is cast straight to Boolean; a missing key leaves the checkbox and
        // button as they are.
        if (saveESig?.containsKey("isChecked") == true) {
            val isChecked = saveESig["isChecked"] as Boolean
            val confirmationCheckBox: CustomFontCheckBox = requireView().findViewById(R.id.tvConfirmation)
            confirmationCheckBox.isChecked = isChecked
            if (isChecked) {
                requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).enableDisableView(true)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.btnSubmitSignature).enableDisableView(false)
            }
        }
        // Cleared whether or not a value was found, so a saved draft is restored at most once.
        AppSharedPref.clearEsigMapLocal(requireContext())
    }
}
