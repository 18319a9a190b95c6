/*
 * A full-screen dialog that shows a task's notes and lets the user add one. The title comes from
 * the arguments bundle. The listener comes from newInstance, or else from the parent fragment or
 * activity. Save sends the trimmed text to that listener and shows the loader. The notes
 * themselves arrive through the activity-scoped MyPlanNotesViewModel.notesData. On each non-empty
 * update the loader hides and the dialog either adds a child NotesFragment or refreshes the one
 * already added.
 */
package com.prinevio.ichframework.myplans.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontEditText
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseDialogFragment
import com.prinevio.ichframework.myplans.callback.IAddNoteListener
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.ui.NotesFragment
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import kotlin.jvm.JvmStatic

/**
 * use the factory method to
 * create a new instance of
 * this fragment using the provided parameters.
 */
class MyPlanAddNoteDialogFragment : MyPlanBaseDialogFragment() {
    /**
     * Filled in onCreate from ARG_TASK_TITLE. The string template turns a missing key into the
     * text "null" rather than leaving it unset.
     */
    private lateinit var taskTitle: String
    /**
     * Set by newInstance, not from arguments; after recreation it is taken from the host when
     * the host implements IAddNoteListener.
     */
    private lateinit var listener: IAddNoteListener
    /**
     * Built in onViewCreated from the progress bar, the no-data text and the notes container.
     * showLoading and showNoDataFound switch these views.
     */
    private lateinit var myPlanLoader: MyPlanLoader
    /**
     * The same list instance is cleared and refilled on each update, then passed to NotesFragment.
     */
    private var notesList: ArrayList<PlanOfCareCommentModel> = ArrayList()
    /**
     * Set only when the first non-empty update arrives. Whether it is initialized decides between
     * adding the child and updating it.
     */
    internal lateinit var notesFragment: NotesFragment
    private lateinit var viewModel: MyPlanNotesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must exist, as newInstance ensures. Otherwise taskTitle stays uninitialized
        // and reading it in onViewCreated throws.
        arguments?.let {
            taskTitle = "${it.getString(ARG_TASK_TITLE)}"
        }
        // The parent fragment is checked before the activity. If neither implements the interface,
        // listener stays unset and Save only dismisses.
        if (!::listener.isInitialized) {
            (parentFragment as? IAddNoteListener ?: activity as? IAddNoteListener)?.let {
                listener = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.my_plan_add_note_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With activity scope, a reopened dialog gets the last posted notes straight away, because
        // LiveData replays its current value to a new observer.
        viewModel = ViewModelProvider(requireActivity()).get(MyPlanNotesViewModel::class.java)
        myPlanLoader = MyPlanLoader(
            requireView().findViewById(R.id.pbar),
            requireView().findViewById(R.id.tvNoDataAvailable),
            requireView().findViewById(R.id.notesContainer)
        )

        // The scroll to the top is posted so it runs after layout, once the scroll view has
        // measured its content.
        requireView().findViewById<NestedScrollView>(R.id.scrollNote).post(object : Runnable {
            override fun run() {
                requireView().findViewById<NestedScrollView>(R.id.scrollNote).scrollTo(0, 0)
            }
        })
        requireView().findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                }
            })

        requireView().findViewById<CustomFontTextView>(R.id.tvNoteTitle).text = taskTitle
        requireView().findViewById<CustomFontTextView>(R.id.btnSave)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val text: CustomFontEditText =
                        requireView().findViewById<CustomFontEditText>(R.id.etAddNote)
                    val enteredText: String = text.getText().toString().trim()
                    // The keyboard is hidden on every Save tap, whether or not the note is
                    // accepted.
                    closeSoftKeyboard(
                        requireContext(),
                        requireView().findViewById<CustomFontTextView>(R.id.btnSave)
                    )
                    // The text is trimmed first, so input of only spaces counts as empty and shows
                    // the toast.
                    if (enteredText.length > 0) {
                        if (!::listener.isInitialized) {
                            // With no listener there is nowhere to deliver the note, so the dialog
                            // closes and the text is dropped.
                            dismiss()
                            return
                        }
                        // The loader stays visible until notesData next emits. The field is
                        // cleared after the hand-off, so a second tap cannot resend the same text.
                        myPlanLoader.showLoading(true)
                        listener.addNote(enteredText)
                        requireView().findViewById<CustomFontEditText>(R.id.etAddNote).setText("")
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.note_should_not_be_empty),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            })

        // The observer is bound to the view lifecycle, so it is removed with the view and added
        // again if the view is recreated.
        viewModel.notesData.observe(viewLifecycleOwner, object :
            Observer<List<PlanOfCareCommentModel>?> {
            override fun onChanged(t: List<PlanOfCareCommentModel>?) {
                myPlanLoader.showLoading(false)
                // Both null and empty show the no-data text. In that case the previous list and
                // child fragment are left as they were.
                if (!t.isNullOrEmpty()) {
                    myPlanLoader.showNoDataFound(false)

                    notesList.clear()
                    notesList.addAll(t)
                    addNotesFragment()
                } else {
                    myPlanLoader.showNoDataFound(true)
                }
            }
        })
    }

    /**
     * Runs after notesList has been refilled. The observer only calls it for non-empty data, so
     * the emptiness check always passes on that path.
     */
    private fun addNotesFragment() {
        // If the listfragment is already added, then update the list
        if (::notesFragment.isInitialized.not()) {
            if (notesList.isNotEmpty()) {
                notesFragment = NotesFragment.newInstance(notesList)
                childFragmentManager.beginTransaction()
                    .replace(R.id.notesContainer, notesFragment)
                    .commit()
            }
        } else {
            notesFragment.updateList(notesList)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MyPlanAddNoteDialogFragment.
         */
        @JvmStatic
        fun newInstance(title: String, callback: IAddNoteListener) =
            MyPlanAddNoteDialogFragment().apply {
                arguments = Bundle().apply {
                    // The title goes into the arguments so it survives recreation. The callback is
                    // set directly on the field and does not survive it.
                    putString(ARG_TASK_TITLE, title)
                }
                listener = callback
            }
    }
}
