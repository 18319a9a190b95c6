/*
 * Shows the final confirmation screen of the e-signature flow: newInstance stores a SignatureModel
 * in the arguments under "keySignature", onCreate reads it back, and once the view exists the
 * all_done text is set to the model's confirmationText. If no model was passed, the field stays
 * unassigned and the layout's own text is left as is.
 */
package com.ixravia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixravia.model.SignatureModel
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView

class SignatureAllDoneFragment : Fragment() {

    companion object {
        fun newInstance(signatureModel: SignatureModel): SignatureAllDoneFragment {
            val fragment = SignatureAllDoneFragment()
            val args = Bundle()
            args.putSerializable("keySignature", signatureModel)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var signatureModel: SignatureModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.esignature_all_done_view, container, false)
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
    }

    private fun initView() {
        // Covers a fragment created without arguments, where onCreate never assigned the lateinit
        // field and reading it would throw.
        if (this::signatureModel.isInitialized) {
            val tvTitle: CustomFontTextView = requireView().findViewById(R.id.all_done)
            tvTitle.text = signatureModel.confirmationText
        }
    }


}
