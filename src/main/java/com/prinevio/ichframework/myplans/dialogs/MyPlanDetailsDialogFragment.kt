/*
 * Shows a dialog with a details text and, when present, a list of attachments. newInstance packs
 * the text and the optional list into the arguments Bundle, and onCreate unpacks them into fields.
 * onViewCreated wires the back icon to dismiss and then fills the view. The list is handed to a
 * child MyPlanAttachmentFragment only when it has at least one item.
 */
package com.prinevio.ichframework.myplans.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseDialogFragment
import com.prinevio.ichframework.myplans.ui.MyPlanAttachmentFragment
import com.prinevio.ichframework.planofcare.model.Attachment

class MyPlanDetailsDialogFragment : MyPlanBaseDialogFragment() {

    /**
     * Stays null when no attachments were passed; it is set from the arguments in onCreate.
     */
    private var attachment: ArrayList<Attachment>? = null
    private lateinit var details: String

    companion object {
        @JvmStatic
        fun newInstance(detailsText: String, attachments: ArrayList<Attachment>?) =
            MyPlanDetailsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("keyDetails", detailsText)
                    putSerializable("keyAttachments", attachments)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val localAttachment = it.getSerializable("keyAttachments")
            // Falls back to an empty string when the key is absent, so tvGoalName then shows empty
            // text.
            details = it.getString("keyDetails", "")
            if (localAttachment != null) {
                attachment = localAttachment as ArrayList<Attachment>?
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_plan_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        bindUi()
    }

    private fun bindUi() {
        val tvGoalName: CustomFontTextView = requireView().findViewById(R.id.tvGoalName)
        tvGoalName.text = details
        addAttachmentFragment()
    }

    private fun addAttachmentFragment() {
        // A null list and an empty list both skip the child fragment and leave attachmentContainer
        // empty; replace() means a later call swaps the child instead of stacking a second one.
        if (attachment != null && attachment!!.isNotEmpty()) {
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.attachmentContainer, MyPlanAttachmentFragment.newInstance(attachment!!))
            ft.commit()
        }
    }

}
