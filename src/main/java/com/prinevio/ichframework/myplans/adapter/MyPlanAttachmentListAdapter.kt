/*
 * Shows a care plan's attachments in a RecyclerView, using one of three row layouts per item.
 * getItemViewType sorts each attachment into HealthWise content, then link type, then a plain
 * file. onCreateViewHolder inflates the layout for that type. onBindViewHolder repeats the same
 * checks to cast the holder, fill it, and attach a click handler. HealthWise rows open
 * HealthWiseWebScreenActivity with the topic id and caption, while link and file rows pass the
 * attachment url to Utility.loadAttachment.
 */
package com.prinevio.ichframework.myplans.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.utils.Utility
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity

class MyPlanAttachmentListAdapter(
    val context: Context,
    val attachments: List<Attachment>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = attachments[position]
        // These checks must run in the same order as in getItemViewType, or a holder made for one
        // type is cast to another and a ClassCastException is thrown; an attachment with both
        // HealthWise data and a link is treated as HealthWise.
        if (model.hasHealthWiseData()) {
            (holder as HealthWiseViewHolder).bind(model)
            // The listener is set on every bind, so a recycled row's old listener is replaced and
            // always refers to the current model.
            holder.itemView.setOnClickListener { navigateToHealthWiseDetails(model) }
        } else if(model.hasLinkTypeAttachment()) {
            (holder as LinkTypeViewHolder).bind(model)
            holder.itemView.setOnClickListener { navigateToAttachmentDetails(model) }
        } else {
            (holder as ViewHolder).bind(model)
            holder.itemView.setOnClickListener { navigateToAttachmentDetails(model) }
        }
    }

    private fun navigateToAttachmentDetails(model: Attachment) {
        val url = model.url
        // Link-type rows also open through here, so a link opens from its url field, not from
        // linkTitle.
        Utility.loadAttachment(url, context)
    }

    private fun navigateToHealthWiseDetails(model: Attachment) {
        // The launch uses the adapter's context, so that context must be able to start an activity
        // without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
        val intent = Intent(context, HealthWiseWebScreenActivity::class.java)
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, model.topicId)
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, model.healthwiseContentTitle)
        context.startActivity(intent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false below because RecyclerView adds each row view to the list itself.
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEALTH_WISE -> {
                val v = layoutInflater.inflate(R.layout.item_health_wise, parent, false)
                HealthWiseViewHolder(v)
            }
            LINK_TYPE -> {
                val v = layoutInflater.inflate(R.layout.item_attchment_link, parent, false)
                LinkTypeViewHolder(v)
            }
            else -> {
                val v = layoutInflater.inflate(R.layout.item_my_plan_attachment, parent, false)
                ViewHolder(v)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val attachmentModel = attachments[position]
        return if (attachmentModel.hasHealthWiseData()) {
            HEALTH_WISE
        } else if(attachmentModel.hasLinkTypeAttachment()) {
            LINK_TYPE
        }
        else {
            DEFAULT_ITEM
        }
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Attachment) {
            val url = model.url
            // The video flag is checked before the url, so a video link shows the video icon
            // whatever its url extension is.
            if (model.isHasVideoLink) {
                itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                    CarePlanUtils.getDrawables(
                        R.drawable.cigna_ic_video,
                        context
                    )
                )
            } else if (url != null) {
                val extension = CarePlanUtils.getExtension(url)
                // A null extension skips the whole when and falls through to the default icon
                // below.
                extension?.let {
                    when (extension) {
                        CarePlanUtils.MediaType.IMAGE -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.ic_my_plan_attach_img,
                                    context
                                )
                            )
                            // This return leaves bind itself, because let is inline, so the
                            // default icon below is skipped; only the else branch reaches it.
                            return
                        }
                        CarePlanUtils.MediaType.AUDIO -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.ic_audio_new,
                                    context
                                )
                            )
                            return
                        }
                        CarePlanUtils.MediaType.VIDEO -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.cigna_ic_video,
                                    context
                                )
                            )
                            return
                        }
                        CarePlanUtils.MediaType.PDF -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.ic_my_plan_attachment_pdf,
                                    context
                                )
                            )
                            return
                        }
                        // CAF files share the audio icon with AUDIO.
                        CarePlanUtils.MediaType.CAF -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.ic_audio_new,
                                    context
                                )
                            )
                            return
                        }
                        CarePlanUtils.MediaType.DOC -> {
                            itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                                CarePlanUtils.getDrawables(
                                    R.drawable.cigna__ic_documents,
                                    context
                                )
                            )
                            return
                        }
                        else -> {
                        }
                    }
                }

                // Default or unknown media type
                itemView.findViewById<ImageView>(R.id.ivAttachment).setImageDrawable(
                    CarePlanUtils.getDrawables(
                        R.drawable.ic_other,
                        context
                    )
                )
            }
        }
    }


    inner class LinkTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Attachment) {
            // Only the title is bound for link rows, and no icon or url is shown.
            itemView.findViewById<CustomFontTextView>(R.id.title).text = model.linkTitle
        }
    }

    inner class HealthWiseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Attachment) {
            // HealthWise rows show the same healthwiseContentTitle that is passed as the caption
            // when the row is clicked.
            itemView.findViewById<CustomFontTextView>(R.id.title).text = model.healthwiseContentTitle
        }
    }
}
