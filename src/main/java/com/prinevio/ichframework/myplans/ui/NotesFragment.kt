/*
 * Shows the plan-of-care comments passed in as arguments and hides the list when there are none.
 * onCreate copies the serialized list into notesList, onViewCreated gives that list to the adapter
 * and sets the list's visibility, and updateList later replaces the contents in place and checks
 * again for emptiness. updateList uses notesListAdapter and requireView, so it may only be called
 * after onViewCreated.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.myplans.adapter.MyPlanNotesListAdapter
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel

class NotesFragment : Fragment() {

    private lateinit var notesListAdapter: MyPlanNotesListAdapter
    /**
     * Filled in place by onCreate and updateList and never reassigned.
     */
    private val notesList = ArrayList<PlanOfCareCommentModel>()

    companion object {

        @JvmStatic
        fun newInstance(notes: ArrayList<PlanOfCareCommentModel>) = NotesFragment().apply {
            arguments = Bundle().apply {
                putSerializable("Keynotes", notes)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no "Keynotes" argument the list stays empty, so the RecyclerView is hidden.
            if (it.getSerializable("Keynotes") != null) {
                @Suppress("UNCHECKED_CAST")
                notesList.addAll(it.getSerializable("Keynotes") as ArrayList<PlanOfCareCommentModel>)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAdapter()
        checkForNotesList()
    }

    private fun checkForNotesList() {
        // Example: a size of 0 calls showNoDataFound(true), which sets the RecyclerView to GONE,
        // while a size of 2 keeps it VISIBLE.
        if (notesList.size > 0) {
            showNoDataFound(false)
        } else {
            showNoDataFound(true)
        }
    }

    private fun bindAdapter() {
        notesListAdapter = MyPlanNotesListAdapter(
            requireContext(),
            notesList
        )
        requireView().findViewById<RecyclerView>(R.id.rvNotes).adapter = notesListAdapter


    }

    fun updateList(updatedList: ArrayList<PlanOfCareCommentModel>) {
        notesList.clear()
        notesList.addAll(updatedList)
        // The whole list is redrawn, because every item may have changed.
        notesListAdapter.notifyDataSetChanged()
        checkForNotesList()
    }

    /**
     * Only the RecyclerView's visibility changes; true hides it and false shows it.
     */
    private fun showNoDataFound(isShow: Boolean) {
        if (requireView().findViewById<RecyclerView>(R.id.rvNotes) != null) {
            requireView().findViewById<RecyclerView>(R.id.rvNotes).visibility =
                if (isShow) View.GONE else View.VISIBLE
        }
    }
}
