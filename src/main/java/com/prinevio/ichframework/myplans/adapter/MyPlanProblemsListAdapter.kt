/*
 * Binds a list of CarePlan problems into RecyclerView rows, one row per item. onCreateViewHolder
 * inflates each row and ViewHolder.bind fills in name, description, status and banner. Clicks go
 * out through IProblemClickListener: "view more" passes the description, and a row tap passes a
 * MyPlanData built from the problem. Problems with no diagnosis and the title "Other" count as
 * "Other": they show a string resource as their name and carry their first goal id on tap.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.callback.IProblemClickListener
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.planofcare.model.CarePlan

/**
 * Keeps the given list as is; getItemCount and onBindViewHolder both index it directly.
 */
class MyPlanProblemsListAdapter(
    val context: Context,
    val problems: List<CarePlan>,
    val listener: IProblemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(problem: CarePlan) {
            val goalImageName = problem.defaultImageNameUrl
            // A problem is "Other" only when diagnosis is null or empty and the title matches
            // "Other" in any case, so "OTHER" with a null diagnosis is true, but any non-empty
            // diagnosis makes it false.
            val isOther = problem.let {
                it.diagnosis.isNullOrEmpty() && (it.problemTitle.equals("Other", ignoreCase = true))
            }
            val problemName = if (isOther) context.getString(R.string.my_goals_title) else problem.problemTitle
            val desc = problem.description

            itemView.findViewById<CustomFontTextView>(R.id.tvProblemName).text = problemName
            itemView.findViewById<CustomFontTextView>(R.id.tvProblemDescription).text = desc
            // The check is posted so it runs after the new text has gone through layout, when any
            // ellipsis can be measured; "view more" is shown only then.
            itemView.findViewById<CustomFontTextView>(R.id.tvProblemDescription).post {
                if (MyPlansHelper.isTextEllipsis(itemView.findViewById<CustomFontTextView>(R.id.tvProblemDescription)))
                    itemView.findViewById<CustomFontTextView>(R.id.viewMore).visibility = View.VISIBLE
                else
                    itemView.findViewById<CustomFontTextView>(R.id.viewMore).visibility = View.GONE
            }
            itemView.findViewById<CustomFontTextView>(R.id.viewMore).setOnClickListener{
                listener.onViewMoreClick(problem.description)
            }

            val status = MyPlansHelper.getStatusLabel(problem.problemStatus, context)
            // Both branches set visibility, so a recycled row never keeps the status of the
            // problem it showed before.
            if (status.isNotEmpty()) {
                itemView.findViewById<CustomFontTextView>(R.id.tvProblemStatus).let {
                    it.text = status
                    it.visibility = View.VISIBLE
                }
            } else itemView.findViewById<CustomFontTextView>(R.id.tvProblemStatus).visibility = View.GONE

            // Clearing the drawable keeps a recycled row from showing the previous problem's
            // banner.
            if (!goalImageName.isNullOrEmpty())
                MyPlansHelper.loadImage(context, goalImageName, itemView.findViewById(R.id.ivPlanBanner))
            else
                itemView.findViewById<ImageView>(R.id.ivPlanBanner).setImageDrawable(null)

            itemView.setOnClickListener {
                // "Other" problems open their first goal directly
                var goalId: String? = null
                // Only "Other" problems with at least one goal id send a goalId; every other tap
                // sends null.
                if (isOther && !problem.goalIds.isNullOrEmpty()) {
                    goalId = problem.goalIds.first().toString()
                }
                // problemName sends the raw title, not the localized label shown for "Other" rows.
                listener.onProblemClick(
                    MyPlanData(
                        problemId = problem._id,
                        goalId = goalId,
                        problemName = problem.problemTitle,
                        bannerUrl = problem.goalBannerImageURL,
                        isPatientAdded = problem.isPatientAddedPlanOfCare,
                        isOther = isOther
                    )
                )
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(problems[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.my_plan_problems_item,
                parent,
                false
            )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return problems.size
    }
}
