/*
 * Binds a fixed list of goals into RecyclerView rows built from one goal row layout and filled by
 * the inner ViewHolder's bind. The adapter-wide status string picks which count views a row shows,
 * and isPatientAdded decides whether a locked goal gets a lock icon or the usual arrow. Tapping a
 * row passes its goal to the listener. Banner images load through MyPlansHelper when the goal has
 * a URL.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.callback.IGoalItemClickListener
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.utils.Utils

class MyPlanGoalListAdapter(val context: Context, val status:String,val goals: List<Goal>, val listener: IGoalItemClickListener,
                            val isPatientAdded:Boolean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var handler: Handler = Handler()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return ViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_my_plan_goal_list,
            parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder only ever builds this ViewHolder, and
        // position stays below goals.size through getItemCount.
        val goal = goals[position]
        (holder as ViewHolder).bind(goal)

    }

    override fun getItemCount(): Int {
        return goals.size
    }

    inner class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        fun bind(goal: Goal){
            // The task total both picks the plural form and fills the count placeholder, so a
            // total of 1 takes the singular form and 5 the plural form.
            val quantityString = context.resources
                .getQuantityString(
                    R.plurals.tasks_count,
                    goal.totalPatientTask.toInt(),
                    goal.totalPatientTask.toInt()
                )
            val locked = goal.isLocked
            itemView.setOnClickListener { listener.onGoalItemClick(goal) }
            // The lock icon appears only when no patient is added and the goal is locked; every
            // other case shows the right arrow.
            if (!isPatientAdded) {
                if (!locked) {
                    itemView.findViewById<ImageView>(R.id.ivRightArrow).setImageDrawable(Utils.getDrawables(R.drawable.ic_cigna_arrow_right,context ))
                } else {
                    itemView.findViewById<ImageView>(R.id.ivRightArrow).setImageDrawable(Utils.getDrawables(R.drawable.ic_my_plan_lock,context ))
                }
            } else {
                itemView.findViewById<ImageView>(R.id.ivRightArrow).setImageDrawable(Utils.getDrawables(R.drawable.ic_cigna_arrow_right,context ))
            }
            itemView.findViewById<CustomFontTextView>(R.id.tvProblemName).text = goal.problem
            
            var goalImageUrl: String? = goal.defaultImageNameUrl
            // The empty-URL branch clears the banner so a recycled row does not keep the previous
            // goal's image.
            if (!goalImageUrl.isNullOrEmpty()) {
                MyPlansHelper.loadImage(context,goalImageUrl,itemView.findViewById<ImageView>(R.id.ivGoalBanner) )
            } else {
                itemView.findViewById<ImageView>(R.id.ivGoalBanner).setImageDrawable(null)
            }

            // Only "open", "inactive" and "complete" change the count views; any other value
            // leaves them as the row last had them.
            if(!status.isNullOrEmpty()) {
                when (status) {
                    "open" -> {
                        // Open goals show only the total task count, with the separator, completed
                        // icon and completed count hidden.
                        itemView.findViewById<CustomFontTextView>(R.id.tvTaskCount).visibility=View.VISIBLE
                        itemView.findViewById<TextView>(R.id.separatorView).visibility=View.GONE
                        itemView.findViewById<ImageView>(R.id.ivCompletedTask).visibility = View.GONE
                        itemView.findViewById<CustomFontTextView>(R.id.tvTaskCount).text= quantityString
                        itemView.findViewById<CustomFontTextView>(R.id.tvCompletedCount).visibility= View.GONE
                    }
                    "inactive" -> {
                        // Inactive goals show the total and the completed count side by side; a
                        // completedTask of 2 renders as 2, a space, then the lowercased completed
                        // label.
                        val completedLabel = context.getString(R.string.completed)
                        itemView.findViewById<CustomFontTextView>(R.id.tvTaskCount).visibility=View.VISIBLE
                        itemView.findViewById<TextView>(R.id.separatorView).visibility=View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivCompletedTask).visibility= View.GONE
                        itemView.findViewById<CustomFontTextView>(R.id.tvTaskCount).text= quantityString
                        itemView.findViewById<CustomFontTextView>(R.id.tvCompletedCount).text= goal.completedTask+ " "+completedLabel.lowercase()
                    }
                    "complete" -> {
                        val completedLabel = context.getString(R.string.completed)
                        // This shadows the outer quantityString and counts completed tasks instead
                        // of the total, so the plural form follows the completed number.
                        val quantityString = context.resources
                            .getQuantityString(
                                R.plurals.tasks_count,
                                goal.completedTask.toInt(),
                                goal.completedTask.toInt()
                            )
                        // Complete goals hide the total and separator, leaving the completed count
                        // as the row's only count text.
                        itemView.findViewById<CustomFontTextView>(R.id.tvTaskCount).visibility=View.GONE
                        itemView.findViewById<TextView>(R.id.separatorView).visibility=View.GONE
                        itemView.findViewById<CustomFontTextView>(R.id.tvCompletedCount).text= quantityString+ " "+ completedLabel.lowercase()  // completed
                    }
                }

            }
            val hasAttachment = goal.hasAttachment()
            val showPatientCommentIcon = goal.isShowPatientCommentIcon

            // The trimmed label set here is replaced on the next lines in both branches.
            itemView.findViewById<CustomFontTextView>(R.id.tvGoalName).text = goal.getGoalLabel().trim()
            // Without an attachment or a patient comment icon, the plain goalLabel is shown with
            // no icons.
            if(!hasAttachment && !showPatientCommentIcon) {
                itemView.findViewById<CustomFontTextView>(R.id.tvGoalName).text = goal.goalLabel
            }
            else {
                // The label goes to MyPlansHelper with two trailing spaces, along with both flags
                // and the text view to fill.
                MyPlansHelper.addDrawableToEndOfText(itemView.findViewById<CustomFontTextView>(R.id.tvGoalName),goal.goalLabel+"  ",hasAttachment,showPatientCommentIcon,context)

            }
        }
    }


}
