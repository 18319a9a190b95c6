/*
 * Shows a plan's attachments in a RecyclerView. The first list arrives as a Serializable in the
 * arguments and is copied into the fragment's own list. onViewCreated binds the adapter to that
 * list. updateAttachments replaces its contents in place, notifies the adapter and shows or hides
 * the attachment label. It uses the adapter and requireView, so it must only be called after
 * onViewCreated.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.adapter.MyPlanAttachmentListAdapter
import com.prinevio.ichframework.planofcare.model.Attachment

class MyPlanAttachmentFragment : Fragment() {

	private lateinit var attachmentListAdapter: MyPlanAttachmentListAdapter
	private var attachment: ArrayList<Attachment> = ArrayList()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// The cast relies on newInstance storing an ArrayList<Attachment> under this key.
			attachment.addAll(it.getSerializable(KEY_ATTACHMENTS) as ArrayList<Attachment>)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_my_plan_attachment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The adapter holds this same list instance, so the in-place changes in updateAttachments
		// appear after notifyDataSetChanged.
		attachmentListAdapter = MyPlanAttachmentListAdapter(requireContext(), attachment)
		requireView().findViewById<RecyclerView>(R.id.rvAttachments).adapter = attachmentListAdapter
	}

	fun updateAttachments(attachments: ArrayList<Attachment>) {
		this.attachment.clear()
		this.attachment.addAll(attachments)
		attachmentListAdapter.notifyDataSetChanged()
		// An empty list hides the label and any other list shows it; until the first update, the
		// label's visibility comes from the layout.
		if (attachments.isEmpty()) {
			requireView().findViewById<CustomFontTextView>(R.id.tvAttachment).visibility = View.GONE
		} else {
			requireView().findViewById<CustomFontTextView>(R.id.tvAttachment).visibility = View.VISIBLE
		}
	}

	companion object {
		private const val KEY_ATTACHMENTS = "keyAttachments"

		@JvmStatic
		fun newInstance(attachments: ArrayList<Attachment>) =
			MyPlanAttachmentFragment().apply {
				arguments = Bundle().apply {
					putSerializable(KEY_ATTACHMENTS, attachments)
				}
			}
	}
}
