/*
 * Shows the notes of a plan, loaded from a URL passed in the arguments, and lets the user add a
 * note through a dialog. getNotes asks the view model for notes and writes the result into
 * notesData, which the view model shares with the host activity. The observer set up in
 * onViewCreated copies a non-empty result into notesList and shows it in a NotesFragment child;
 * otherwise it shows the no-data state. MyPlanLoader switches between the progress bar, the
 * no-data text and the notes container. viewModel and myPlanLoader are set in onViewCreated, so
 * getNotes and the add-note listener must not run before it.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.callback.IAddNoteListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddNoteDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanLoader
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.ichframework.utils.Utility

class MyNotesFragment : Fragment() {

	/**
	 * The same list instance is given to NotesFragment.newInstance and updateList; each non-empty
	 * notesData emission clears it and refills it.
	 */
	private var notesList: ArrayList<PlanOfCareCommentModel> = ArrayList()
	internal var notesUrl: String? = null
	private var isNoteLabelShow = false
	private lateinit var addNoteTitle: String
	private var isAddButtonShow = false
	internal lateinit var viewModel: MyPlanNotesViewModel
	internal lateinit var myPlanLoader: MyPlanLoader
	internal lateinit var notesFragment: NotesFragment


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The values come from the bundle that newInstance builds; the add-note title defaults to
		// "" and the add-button flag to false.
		arguments?.let {
			notesUrl = arguments!!.getString(KEY_NOTES_URL)
			isNoteLabelShow = arguments!!.getBoolean(KEY_TITLE)
			addNoteTitle = arguments!!.getString(KEY_ADD_NOTE_TITLE, "")
			isAddButtonShow = arguments!!.getBoolean(KEY_ADD_BUTTON, false)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_my_plan_notes, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if (isNoteLabelShow) {
			requireView().findViewById<CustomFontTextView>(R.id.tvNoteTitle).visibility = View.VISIBLE
		}

		if (isAddButtonShow) {
			requireView().findViewById<CustomFontTextView>(R.id.btnAddNote).visibility = View.VISIBLE
		}

		myPlanLoader = MyPlanLoader(
			requireView().findViewById(R.id.pbar),
			requireView().findViewById(R.id.tvNoDataAvailable),
			requireView().findViewById(R.id.notesContainer)
		)
		// Scoping the view model to the activity means notesData is shared with any other fragment
		// of that activity that asks for the same class.
		viewModel = ViewModelProvider(requireActivity()).get(MyPlanNotesViewModel::class.java)

		requireView().findViewById<CustomFontTextView>(R.id.btnAddNote).setOnClickListener {
			MyPlanAddNoteDialogFragment.newInstance(addNoteTitle, addNoteListener).apply {
				show(this@MyNotesFragment.childFragmentManager, tag)
			}
		}
		// LiveData hands its latest value to an observer when it becomes active, so a value set by
		// getNotes before the observe call below is not lost.
		getNotes()

		viewModel.notesData.observe(viewLifecycleOwner, Observer {
			// A null or empty value leaves notesList and any existing NotesFragment as they were
			// and only shows the no-data state.
			if (it.isNullOrEmpty().not()) {
				notesList.clear()
				notesList.addAll(it)
				addNotesFragment()
			} else {
				myPlanLoader.showNoDataFound(true)
			}
		})
	}

	private val addNoteListener = object : IAddNoteListener {
		override fun addNote(text: String) {
			myPlanLoader.showLoading(true)
			myPlanLoader.showNoDataFound(true)
			// This observer is tied to the fragment's own lifecycle rather than to the view
			// lifecycle used in getNotes.
			viewModel.postNote(notesUrl.toString(), text)?.observe(this@MyNotesFragment, Observer { response ->
				myPlanLoader.showLoading(false)
				if (isAdded) {
					// The list reloads after every answer, so a failed post does not leave the
					// notes hidden behind the no-data state. The broadcast below is sent on every
					// response while the fragment is added.
					getNotes()
					if (!response.isSuccessful) {
						Toast.makeText(
							requireContext(),
							getString(R.string.error_while_updating),
							Toast.LENGTH_SHORT
						).show()
					}
					Utility.sendMyPlanBroadcast(requireContext())
				}
			})
		}
	}

	/**
	 * Only a successful response whose body has a non-empty message puts notes into notesData;
	 * every other outcome sets null, and the notesData observer turns null into the no-data state.
	 * A toast appears only when the response is unsuccessful.
	 */
	fun getNotes() {
		try {
			myPlanLoader.showLoading(true)
			viewModel.getNotes(notesUrl.toString())
				?.observe(viewLifecycleOwner, Observer<ApiResponse<ResponseWrapper<List<PlanOfCareCommentModel>>>> { response ->
					myPlanLoader.showLoading(false)
					if (isAdded) {
						if (response != null) {
							if (response.isSuccessful) {
								myPlanLoader.showNoDataFound(false)
								// For example, a successful body whose message is an empty list is
								// skipped here, and notesData is set to null below.
								response.body?.let {
									if (it.message.isNullOrEmpty().not()) {
										viewModel.notesData.value = it.message
										// Returning here skips the null assignment that follows.
										return@Observer
									}
								}
								viewModel.notesData.value = null
							} else {
								viewModel.notesData.value = null
								Toast.makeText(
									requireContext(),
									getString(R.string.error_while_updating),
									Toast.LENGTH_SHORT
								).show()
							}
						} else {
							viewModel.notesData.value = null
						}
					}
				})
		} catch (e: NullPointerException) {
			LogUtils.LOGE("MyPlanNotesFragment", e.localizedMessage)
		} catch (e: Exception) {
			LogUtils.LOGE("MyPlanNotesFragment", e.localizedMessage)
		}
	}

	/**
	 * NotesFragment is created once and then reused; later calls only pass it the refreshed list.
	 * The isAdded check keeps childFragmentManager from being used after the fragment is detached.
	 */
	private fun addNotesFragment() {
		if (isAdded.not()) return
		if (this::notesFragment.isInitialized.not()) {
			// An empty list never creates the child, so the container stays empty.
			if (notesList.isNotEmpty()) {
				notesFragment = NotesFragment.newInstance(notesList)
				childFragmentManager.beginTransaction().replace(R.id.notesContainer, notesFragment).commit()
			}
		} else {
			notesFragment.updateList(notesList)
		}
	}

	companion object {

		/**
		 * onCreate reads these keys, so newInstance must use the same ones.
		 */
		const val KEY_TITLE = "keyTitle"
		const val KEY_NOTES_URL = "notesUrl"
		const val KEY_ADD_NOTE_TITLE = "keyAddTitle"
		const val KEY_ADD_BUTTON = "keyAddButton"

		@JvmStatic
		fun newInstance(
			noteUrl: String,
			isNoteTitleShow: Boolean,
			titleForAddNote: String,
			isAddButtonShow: Boolean
		) =
			MyNotesFragment().apply {
				arguments = Bundle().apply {
					putString(KEY_NOTES_URL, noteUrl)
					putBoolean(KEY_TITLE, isNoteTitleShow)
					putBoolean(KEY_ADD_BUTTON, isAddButtonShow)
					putString(KEY_ADD_NOTE_TITLE, titleForAddNote)
				}
			}
	}
}
