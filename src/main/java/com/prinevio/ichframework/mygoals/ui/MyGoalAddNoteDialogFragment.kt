/*
 * Full-screen bottom sheet for adding a note to a goal task. newInstance writes the title into the
 * arguments bundle and sets the IAddNoteListener directly on the new instance, onCreate reads the
 * title back, and the view comes from mygoals_add_note_dialog.
 */
package com.prinevio.ichframework.mygoals.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinevio.ichframework.R
import com.prinevio.ichframework.myplans.base.BaseFullScreenBottomSheetDialogFragment
import com.prinevio.ichframework.myplans.callback.IAddNoteListener

class MyGoalAddNoteDialogFragment : BaseFullScreenBottomSheetDialogFragment() {

    private var taskTitle: String? = null
    /**
     * Only newInstance sets this, and reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: IAddNoteListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Calling toString on a missing key gives the text "null" instead of a null title.
            taskTitle = it.getString(TASK_TITLE).toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.mygoals_add_note_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the title, and onCreate, which reads it.
         */
        const val TASK_TITLE = "taskTitle"

        @JvmStatic
        fun newInstance(title: String, callback: IAddNoteListener) =
            MyGoalAddNoteDialogFragment().apply {
                arguments = Bundle().apply {
                    // A String is Serializable, so it can be stored here and read back with
                    // getString under the same key.
                    putSerializable(TASK_TITLE, title)
                }
                listener = callback
            }

    }
}
