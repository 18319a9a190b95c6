/*
 * Shows the document-review step of the e-signature flow: the SignatureModel passed through
 * newInstance is restored in onCreate, its headerText and instruction fill the title and
 * description, and tapping the document image opens its attachmentUrl in a custom tab. After
 * wiring the click, the screen sends true through Utility.requiredQuestionStateBroadcast without
 * any condition.
 */
package com.ixravia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixravia.model.SignatureModel
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.utils.Utils
import com.prinevio.ichframework.utils.ViewCustomTabHelper

class SignatureDownloadAndReviewFragment : Fragment() {
    companion object {
        fun newInstance(signatureModel: SignatureModel): SignatureDownloadAndReviewFragment {
            val fragment = SignatureDownloadAndReviewFragment()
            val args = Bundle()
            args.putSerializable("keySignature", signatureModel)
            fragment.arguments = args
            return fragment
        }
    }
    lateinit var signatureModel: SignatureModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.esignature_download_review_view, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getSerializable("keySignature")?.let {
            signatureModel = it as SignatureModel
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        requireView().findViewById<ImageView>(R.id.ivDocument).setOnClickListener {
            // Any exception while building or opening the link is caught and only logged, so a bad
            // URL leaves the user on this screen.
            try {
                if (this::signatureModel.isInitialized) {
                    // A null attachment URL ends the click with no navigation.
                    val url: String = signatureModel.attachmentUrl?.toString() ?: return@setOnClickListener
                    val urlBuilder = StringBuilder()
                    if (!"".equals(url, ignoreCase = true) && Utils.isValidUrl(url)) {
                        urlBuilder.append(url)
                    } else {
                        urlBuilder.append("https://").append(url)
                    }
                    ViewCustomTabHelper.navigateToCustomTab(context, urlBuilder.toString())
                }
            } catch (e: Exception) {
                LogUtils.LOGD("SignatureDownloadAndReviewFragment", e.localizedMessage)
            }
        }
        Utility.requiredQuestionStateBroadcast(context, true)
    }
    private fun initView() {
        if (this::signatureModel.isInitialized) {
            val tvTitle: CustomFontTextView = requireView().findViewById(R.id.title)
            tvTitle.text = signatureModel.headerText
            val tvDocumentDescription: CustomFontTextView = requireView().findViewById(R.id.tvDocumentDescription)
            tvDocumentDescription.text = signatureModel.instruction
        }
    }
}
