/*
 * Shows plan-of-care comments as RecyclerView rows holding author, time, avatar and note text. The
 * author line reads as the "you" string when the note's userId equals the stored user's id, and as
 * the note's userName otherwise. Rows are bound in order from the given list and take no click
 * action.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.db.UserPreference
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.myplans.helper.MyPlansHelper
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import com.prinevio.ichframework.ui.CircularImageView
import com.prinevio.ichframework.utils.DateUtils

class MyPlanNotesListAdapter(val context: Context, val notes:List<PlanOfCareCommentModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var handler: Handler = Handler()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return ViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_my_plan_note,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(notes[position])
        // Clicking a note does nothing
        holder.itemView.setOnClickListener {
        }
    }

    override fun getItemCount(): Int {
        return   notes.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(model: PlanOfCareCommentModel){
            val imageUrl = model.imageURL
            val userId = model.userId
            // The stored user is read from UserPreference on every bind so each note can be
            // compared against it.
            val userData = UserPreference.getUserData(context )
            if (userId == userData.id) {
                itemView.findViewById<CustomFontTextView>(R.id.tvUser).text = context.getString(R.string.you)
            } else {
                itemView.findViewById<CustomFontTextView>(R.id.tvUser).setText(model.userName)
            }
            val time = model.time
            // With a null or empty time, tvTime keeps whatever text the row already had.
            if (!time.isNullOrEmpty()) {
                itemView.findViewById<CustomFontTextView>(R.id.tvTime).text= DateUtils.getDateTimeInMediumFormat(time)
            }
            // Without an image URL the placeholder is set, so a recycled row never keeps another
            // author's avatar.
            if (!imageUrl.isNullOrEmpty()) {
                MyPlansHelper.loadImage(context,imageUrl,itemView.findViewById<CircularImageView>(R.id.ivGoalNote) )
            } else {
                itemView.findViewById<CircularImageView>(R.id.ivGoalNote).setImageResource(R.drawable.user_img_placeholder)
            }

            itemView.findViewById<CustomFontTextView>(R.id.tvUserNote).text = model.getText()

        }

    }


}
