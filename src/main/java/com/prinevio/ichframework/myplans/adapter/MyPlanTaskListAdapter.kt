/*
 * Shows a fixed list of plan tasks as RecyclerView rows that all share one status.
 * onCreateViewHolder inflates a single row layout, and onBindViewHolder passes the task at that
 * position to the inner ViewHolder. The ViewHolder fills in the title, priority, status icon,
 * arrow or lock icon and dates, and forwards row taps to the listener. When tasks are not
 * patient-added, binding also writes the computed lock flag back onto each Task, so the listener
 * sees it on the task it receives.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.callback.ITaskItemClickListener
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.Utils

/**
 * status applies to every row alike, and isPatientAdded turns off the lock check for all rows at
 * once.
 */
class MyPlanTaskListAdapter(
    val context: Context,
    val status: String,
    val tasks: List<Task>,
    val listener: ITaskItemClickListener, val isPatientAdded: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val task = tasks[position]
        (holder as ViewHolder).bind(task)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row layout's params apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_plan_task_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(task: Task) {
            val hasAttachment = task.hasAttachment()
            val hasPatientComment = task.isShowPatientCommentIcon()
            // A null label becomes an empty title.
            val title = task.taskLabel?.trim() ?: ""

            itemView.findViewById<CustomFontTextView>(R.id.tvTaskTile).text = title
            // With an attachment or a patient comment, the helper rebuilds the title with icons
            // after it; the two trailing spaces keep a gap between text and icons.
            if (hasAttachment || hasPatientComment) {
                MyPlansHelper.addDrawableToEndOfText(
                    itemView.findViewById<CustomFontTextView>(R.id.tvTaskTile),
                    title + "  ",
                    hasAttachment,
                    hasPatientComment,
                    context
                )
            } else {
                itemView.findViewById<CustomFontTextView>(R.id.tvTaskTile).text = title
            }
            // The separate attachment and notes icons are hidden on every row, since those markers
            // are drawn inside the title instead.
            itemView.findViewById<ImageView>(R.id.ivAttachment).visibility= View.GONE
            itemView.findViewById<ImageView>(R.id.ivNotes).visibility= View.GONE

            val taskPriority = task.priority
            MyPlansHelper.setTaskPriority(taskPriority, itemView.findViewById(R.id.tvTaskPriority), context)

            // Every row gets the same icon because status is shared; any other value leaves the
            // icon from the layout or from an earlier bind.
            if (status.isNotEmpty()) {
                if (status == "complete") {
                    itemView.findViewById<ImageView>(R.id.ivTaskStatus).setImageDrawable(
                        CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_complete, context)
                    )
                } else if (status == "open") {
                    itemView.findViewById<ImageView>(R.id.ivTaskStatus).setImageDrawable(
                        CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_open, context)
                    )
                } else if (status == "inactive") {
                    itemView.findViewById<ImageView>(R.id.ivTaskStatus).setImageDrawable(
                        CarePlanUtils.getDrawables(R.drawable.ic_cigna_goal_saved, context)
                    )
                }
            }

            val serverStartDate = task.serverStartDate
            // Only tasks not added by the patient can be locked, judged from serverStartDate by
            // MyPlansHelper.isTaskLocked.
            if (!isPatientAdded) {
                val isLocked = MyPlansHelper.isTaskLocked(serverStartDate)
                itemView.findViewById<ImageView>(R.id.ivRightArrow).setImageDrawable(
                    if (!isLocked) {
                        Utils.getDrawables(
                            R.drawable.ic_cigna_arrow_right,
                            context
                        )
                    } else {
                        Utils.getDrawables(
                            R.drawable.ic_my_plan_lock,
                            context
                        )
                    })
                // Stored on the task so the click listener can tell a locked task apart; this bind
                // never sets it for patient-added tasks.
                task.isLocked = isLocked
            } else {
                itemView.findViewById<ImageView>(R.id.ivRightArrow).setImageDrawable(
                    Utils.getDrawables(
                        R.drawable.ic_cigna_arrow_right,
                        context
                    )
                )
            }

            // Whether the date row shows depends on dueDate being null or empty, while the texts
            // below are built from serverStartDate and serverDueDate.
            if (task.dueDate.isNullOrEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.ll_date_container).visibility=View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_date_container).visibility= View.VISIBLE
            }

            itemView.findViewById<CustomFontTextView>(R.id.tvStartDate).text =  context.getString(R.string.my_plan_start_date,
                MyPlansHelper.getDate(serverStartDate, context))
            itemView.findViewById<CustomFontTextView>(R.id.tvDueDate).text = context.getString(R.string.my_plan_due_date,
                MyPlansHelper.getDate(task.serverDueDate,context))

            // The listener is set again on each bind, so a recycled row reports the task it shows
            // now.
            itemView.setOnClickListener {
                listener.onTaskItemClick(task)
            }
        }
    }
}
