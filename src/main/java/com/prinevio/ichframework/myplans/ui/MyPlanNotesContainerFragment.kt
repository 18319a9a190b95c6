/*
 * Shows the notes for one plan goal in a dialog, under a header with the problem and goal names,
 * an optional banner and buttons to add a task, edit the goal or see the full goal name.
 * newInstance packs the plan, order and notes route into arguments that onCreate reads back, and
 * sets the two host listeners on the instance. onViewCreated fills the header, wires the buttons
 * to child dialogs through the navigation helper and puts a notes fragment into the container.
 * Goal edits come back through goalListener, which refreshes the header and forwards each event to
 * the host.
 */
package com.prinevio.ichframework.myplans.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.base.MyPlanBaseDialogFragment
import com.prinevio.ichframework.myplans.callback.IGoalAddListener
import com.prinevio.ichframework.myplans.callback.ITaskAddListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddGoalDialogFragment
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment
import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.utils.Utils

class MyPlanNotesContainerFragment : MyPlanBaseDialogFragment() {

    /**
     * Assigned only when the "keyMyPlan" argument is present, so callers must create this dialog
     * through newInstance with a plan.
     */
    private lateinit var myPlanData: MyPlanData
    private lateinit var noteRoute: String
    /**
     * Falls back to 0 when the argument is missing, and is passed through unchanged to the
     * add-task dialog.
     */
    private var order: Int = 0

    private lateinit var goalUpdateListener: IGoalAddListener
    private lateinit var taskUpdateListener: ITaskAddListener

    /**
     * Handed to the edit-goal dialog, so goal changes pass through here before the host sees them;
     * goalAdded is a no-op because this dialog only edits an existing goal.
     */
    private val goalListener = object : IGoalAddListener {
        override fun goalAdded() {}

        override fun goalUpdated(goal: Goal) {
            goalUpdateListener.goalUpdated(goal)
            // The label is stored before the refresh because setProblemAndGoalName reads the name
            // from myPlanData, not from the goal.
            myPlanData.goalName = goal.goalLabel
            setProblemAndGoalName()
        }

        override fun goalDeleted() {
            // The deleted goal no longer exists, so this dialog closes first and then the host is
            // told.
            dismiss()
            goalUpdateListener.goalDeleted()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val data = getSerializable("keyMyPlan")

            // An empty route is used when the key is absent.
            noteRoute = getString("keyNotes", "")
            order = getInt("keyOrder", 0)
            if (null != data) {
                myPlanData = data as MyPlanData
            }
        }
    }

    /**
     * Dialogs restored with this one after a recreation report here again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? MyPlanAddGoalDialogFragment)?.listener = goalListener
        (childFragment as? MyPlanAddTaskDialogFragment)?.listener = taskUpdateListener
    }

    /**
     * The host sets the listeners again when this dialog is restored after a recreation.
     */
    fun setListeners(listener: IGoalAddListener, taskListener: ITaskAddListener) {
        goalUpdateListener = listener
        taskUpdateListener = taskListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_plan_notes_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run here rather than in onCreateView, since setToolBarView calls requireView and
        // needs the inflated layout.
        setToolBarView()

        view.findViewById<CustomFontTextView>(R.id.addButton).setOnClickListener {
            MyPlanNavigationHelper.navigateToAddTask(
                    childFragmentManager, myPlanData, order, taskUpdateListener)
        }

        // This button is only visible when the goal name is cut off in the header; it opens the
        // full name with the plan's attachment.
        view.findViewById<CustomFontTextView>(R.id.viewMore).setOnClickListener {
            myPlanData.apply {
                MyPlanNavigationHelper.navigateToDetails(
                        childFragmentManager, this.goalName.toString(), this.attachment)
            }
        }

        // replace drops any fragment already in the container, so the notes container holds only
        // one notes fragment.
        addNoteFragment()

        view.findViewById<CustomFontTextView>(R.id.editButton).setOnClickListener {
            myPlanData.run {
                MyPlanNavigationHelper.navigateToEditGoal(childFragmentManager,
                    goalListener,
                    this.goal,
                    this.problemId.toString())
            }
        }

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
    }

    private fun addNoteFragment() {
        childFragmentManager.beginTransaction().replace(R.id.notesContainer,
                MyNotesFragment.newInstance(noteRoute, false, myPlanData.goalName.toString(), true)).commit()
    }

    private fun setToolBarView() {
        val view = requireView()
        view.findViewById<CustomFontTextView>(R.id.tvNotes).visibility = View.GONE
        view.findViewById<CustomFontTextView>(R.id.tvTaskLabel).text = getString(R.string.cigna_my_notes)
        setProblemAndGoalName()

        val bannerUrl = myPlanData.bannerUrl
        // Nothing is loaded for a null or empty URL, and the banner keeps its layout default.
        if (!bannerUrl.isNullOrEmpty()) {
            MyPlansHelper.loadImage(requireContext(), bannerUrl, view.findViewById(R.id.ivBanner))
        }
        hideHeaderLabelForOtherType(myPlanData.isOther)
        showHideToolBarActionButtons(myPlanData.isPatientAdded)

        // On tablets the two action buttons get longer labels than the layout's defaults.
        if (Utils.isTablet(requireContext())) {
            view.findViewById<CustomFontTextView>(R.id.editButton).text = getString(R.string.cp_edit_goal)
            view.findViewById<CustomFontTextView>(R.id.addButton).text = "Add Tasks"
        }
    }

    private fun setProblemAndGoalName() {
        val problemName = myPlanData.problemName
        val goalName = myPlanData.goalName

        view?.findViewById<CustomFontTextView>(R.id.tvGoalName)?.text = goalName
        // post delays the check until the text has been laid out, because whether the name is
        // ellipsized is only known after measuring.
        view?.findViewById<CustomFontTextView>(R.id.tvGoalName)?.post {
            if (MyPlansHelper.isTextEllipsis(
                            view?.findViewById<CustomFontTextView>(R.id.tvGoalName) as TextView)) {
                view?.findViewById<CustomFontTextView>(R.id.viewMore)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<CustomFontTextView>(R.id.viewMore)?.visibility = View.GONE
            }
        }
        view?.findViewById<CustomFontTextView>(R.id.tvProblemName)?.text = problemName
    }

    private fun hideHeaderLabelForOtherType(isOther: Boolean) {
        // For the other type both header names are hidden, and they are shown again otherwise, so
        // a reused view never keeps a stale state.
        if (isOther) {
            view?.findViewById<CustomFontTextView>(R.id.tvGoalName)?.visibility = View.GONE
            view?.findViewById<CustomFontTextView>(R.id.tvProblemName)?.visibility = View.GONE
        } else {
            view?.findViewById<CustomFontTextView>(R.id.tvGoalName)?.visibility = View.VISIBLE
            view?.findViewById<CustomFontTextView>(R.id.tvProblemName)?.visibility = View.VISIBLE
        }
    }

    private fun showHideToolBarActionButtons(isPatientAdded: Boolean){
        // Adding tasks and editing the goal are offered only when isPatientAdded is true;
        // otherwise both buttons are removed from the layout.
        if (!isPatientAdded) {
            view?.findViewById<CustomFontTextView>(R.id.addButton)?.visibility = View.GONE
            view?.findViewById<CustomFontTextView>(R.id.editButton)?.visibility = View.GONE
        } else {
            view?.findViewById<CustomFontTextView>(R.id.addButton)?.visibility = View.VISIBLE
            view?.findViewById<CustomFontTextView>(R.id.editButton)?.visibility = View.VISIBLE
        }
    }

    /**
     * Listeners are assigned straight to the lateinit fields; they must be set here (or by
     * setListeners after a recreation) before any goal or task callback reaches them.
     */
    companion object {
        @JvmStatic
        fun newInstance(listener: IGoalAddListener,
                        taskListener: ITaskAddListener,
                        myPlan: MyPlanData,
                        order: Int,
                        route: String): MyPlanNotesContainerFragment {
            val fragment = MyPlanNotesContainerFragment()

            val args = Bundle()
            // The keys here must match the ones onCreate reads: "keyMyPlan", "keyOrder" and
            // "keyNotes".
            args.putSerializable("keyMyPlan", myPlan)
            args.putInt("keyOrder", order)
            args.putString("keyNotes", route)
            fragment.arguments = args
            // Listeners are not saved in the arguments, since they are objects held by the host.
            fragment.goalUpdateListener = listener
            fragment.taskUpdateListener = taskListener

            return fragment
        }
    }
}
