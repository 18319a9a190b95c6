/*
 * Shows a list of goals as RecyclerView rows and opens a goal's task details when a row is tapped.
 * onCreateViewHolder inflates the goals row layout, and onBindViewHolder hands the goal at that
 * position to the inner ViewHolder, which fills the title, due date and image. On each bind the
 * row gets a click listener that copies the goal's fields into a Task, wraps it with the goal's
 * problem and goal ids in MyPlanData, and passes that with the adapter's context to
 * MyPlanNavigationHelper. The list is only read by index; the adapter keeps no other state.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.planofcare.model.CustomGoalModel
import com.prinevio.ichframework.utils.DateUtils
import com.prinevio.ichframework.utils.ImageLoaderUtils
import com.selbevan.patientapp.R

import com.prinevio.ichframework.myplans.helper.MyPlanNavigationHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.planofcare.model.Task

class DashboardGoalAdapter(val goalsList: List<CustomGoalModel>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = inflater.inflate(R.layout.dashboard_goals_item_view,parent,false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return goalsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder; adding
        // another view type without changing this line would throw ClassCastException here.
        holder as ViewHolder
        holder.bind(goalsList.get(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(goals: CustomGoalModel) {
            itemView.findViewById<CustomFontTextView>(R.id.title).setText(goals.taskLabel)
            // Both branches set the text so a recycled row never keeps the previous goal's date; a
            // null or blank due date gives an empty label rather than a bare "Due: ".
            if(!goals.dueDate.isNullOrBlank())
                itemView.findViewById<CustomFontTextView>(R.id.dueDate).setText("Due: " + DateUtils.getShortDateFormat(goals.dueDate))
            else
                itemView.findViewById<CustomFontTextView>(R.id.dueDate).setText("")

            // An empty URL puts the layout's goals image back (cancelling any load still pending
            // for the row), so a recycled row never keeps the previous goal's image.
            if (goals.defaultImageNameUrl.length > 0) {
                ImageLoaderUtils.loadImageWithErrorPlaceHolder(goals.defaultImageNameUrl, itemView.findViewById<ImageView>(R.id.goalDefaultImage))
            } else {
                ImageLoaderUtils.loadImageDrawable(R.drawable.cigna_mygoals, itemView.findViewById<ImageView>(R.id.goalDefaultImage))
            }

            // Each bind replaces the row's previous listener, so a recycled row opens the goal it
            // currently shows, which the listener captures.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The Task is built only when tapped, from the goal's current fields; the
                    // goal's taskId becomes the task's _id and taskLinks becomes links.
                    var task = Task()
                    goals.apply {
                        task.taskLabel = taskLabel
                        task.defaultImageNameUrl = defaultImageNameUrl
                        task.priority = priority
                        task.startDate = startDate
                        task.dueDate = dueDate
                        task.status = status
                        task._id = taskId
                        task.attachments = attachments
                        task.healthwiseContentTitle = healthwiseContentTitle
                        task.topicId = topicId
                        task.urlTitle = urlTitle
                        task.url = url
                        task.links = taskLinks
                    }

                    // Arguments are positional: the goal's problem and goal ids, then nulls and
                    // false flags for the slots this screen does not fill, the built task and the
                    // goal's attachments, which also sit on the task.
                    var data = MyPlanData(goals.problemId,
                            goals.goalId,
                            null,
                            null,
                            goals.defaultImageNameUrl,
                            false,
                            false,
                            null,
                            task,
                            goals.attachments)

                    // Navigation uses the context passed to the adapter's constructor, not the row
                    // view's context.
                    MyPlanNavigationHelper.navigateToTaskDetails(context, data)
                }
            })

        }

    }
}
