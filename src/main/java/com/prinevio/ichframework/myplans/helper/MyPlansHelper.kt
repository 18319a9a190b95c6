/*
 * Stateless helpers for showing plan tasks in Android views. They pick an image URL from a task's
 * attachments and build spannable text with inline icons, underlines and colours. They also map
 * status and priority codes to localized strings and colours, and turn server date strings into
 * display labels and back through DateUtils. Attachment lists are assembled from a task's separate
 * fields (Healthwise content, link URL, video link) plus its stored attachments. The date helpers
 * catch exceptions and fall back to placeholder strings, and no state is kept between calls.
 */
package com.prinevio.ichframework.myplans.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import android.widget.TextView
import com.prinevio.ichframework.R
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.DateUtils
import com.prinevio.ichframework.utils.ImageLoaderUtils
import com.prinevio.ichframework.utils.Utils
import java.util.Calendar

object MyPlansHelper {
    /**
     * Returns the URL of the first attachment whose URL contains one of the image extensions
     * anywhere in the string, so "x.png?w=2" matches. When nothing matches, an empty string is
     * returned instead of null.
     */
    fun getFirstImageUrl(task: Task): String {
        val imageUrls = task.attachments.filter {
                    it.url.contains("jpg") || it.url.contains("jpeg") ||
                            it.url.contains("png") || it.url.contains("gif")
        }
        if(imageUrls.isNotEmpty()){
            return imageUrls[0].url
        }
       return "";
    }

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        ImageLoaderUtils.loadImageWithErrorPlaceHolder(url, imageView)
    }

    fun loadDrawable(
        context: Context,
        url: Int,
        imageView: ImageView
    ) {
       ImageLoaderUtils.loadImageDrawable(url, imageView)
    }

    fun addImageWithText(
        textView: TextView,
        text: String, imageDrawable: Drawable
    ) {
        // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic size
        // here; an unbounded drawable would render with no visible size.
        imageDrawable.setBounds(
            0,
            0,
            imageDrawable.intrinsicWidth,
            imageDrawable.intrinsicHeight
        )
        val end = text.length
        // The leading space is a placeholder character at index 0 that the span covering 0..1
        // replaces with the icon. For example, "Notes" becomes " Notes" with the image drawn in
        // place of the space.
        val spannableString = SpannableString(" $text")
        val imageSpan = ImageSpan(imageDrawable, ImageSpan.ALIGN_BOTTOM)
        spannableString.setSpan(
            imageSpan,
            0,
            1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        textView.text = spannableString
    }

    /**
     * The match is exact and case-sensitive: "Complete" or any unknown code yields an empty label.
     * The "inactive" code is shown with the save-for-later string.
     */
    fun getStatusLabel(statusType: String, context: Context): String {
        return when (statusType) {
            "inProgress" -> context.getString(R.string.inprogress)
            "complete" -> context.getString(R.string.completed)
            "open" -> context.getString(R.string.open)
            "inactive" -> context.getString(R.string.may_plan_save_for_later)
            else -> ""
        }
    }

    /**
     * A null date gives "-", and so does any exception thrown by DateUtils, which is printed and
     * swallowed. A date falling on the current day is shown as the localized "today" string
     * instead of a short date.
     */
    fun getDate(serverDate: String?, context: Context): String {
        serverDate?.let {
            try {
                 return if (DateUtils.isToday(serverDate)) {
                    context.getString(R.string.today)
                } else {
                    DateUtils.getShortFormatWithoutTimeZone(serverDate)
                }
            }catch (exp:java.lang.Exception){
                exp.printStackTrace()
            }
        }

        return "-"
    }

    /**
     * Same flow as getDate but with the medium format, and the fallback here is an empty string
     * rather than "-". convertDateToServerDate reverses this output.
     */
    fun getMediumDate(serverDate: String?, context: Context): String {
        serverDate?.let {
            try {
                return if (DateUtils.isToday(serverDate)) {
                    context.getString(R.string.today)
                } else {
                    DateUtils.getMediumFormatWithoutTimeZone(serverDate)
                }
            }catch (exp:java.lang.Exception){
                exp.printStackTrace()
            }
        }

        return ""
    }

    /**
     * The localized "today" label, compared case-insensitively, maps to the current date in server
     * format. Any other non-blank value is parsed as a medium-format date, and blank input returns
     * an empty string.
     */
    fun convertDateToServerDate(localDate: String, context: Context): String {
        return if (localDate.equals(context.getString(R.string.today), true)) {
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val serverDate: String =   if (localDate.trim().isNotEmpty()) {
               DateUtils.convertDateToServerFormatWithoutTime(date)
            } else {
                ""
            }
            serverDate
        } else {
            val serverDate: String = if (localDate.trim().isNotEmpty()) {
                DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(localDate)
            } else {
                ""
            }
            serverDate
        }
    }

    /**
     * Priority is matched case-insensitively against "High", "Med" and "Low". A null or unmatched
     * value leaves the TextView's current text and colour unchanged.
     */
    fun setTaskPriority(priority: String?, tvTaskPriority: TextView, context: Context) {
        priority?.let {
            if (it.equals("High", true)) {
                tvTaskPriority.setTextColor(Utils.getColor(context, R.color.status_high))
                tvTaskPriority.text = (context.getString(R.string.ms_high))
            } else if (it.equals("Med", true)) {
                tvTaskPriority.setTextColor(Utils.getColor(context, R.color.status_med))
                tvTaskPriority.text = (context.getString(R.string.ms_med))
            } else if (it.equals("Low", true)) {
                tvTaskPriority.setTextColor(Utils.getColor(context, R.color.status_low))
                tvTaskPriority.text = (context.getString(R.string.ms_low))
            }
        }
    }

    fun addDrawableToEndOfText(
        textView: TextView,
        text: String,
        isAttachment: Boolean,
        isNote: Boolean,
        context: Context
    ) {
        // All three icons are loaded and bounded on every call whatever the flags are. The !!
        // operators throw if Utils.getDrawables returns null for any of them.
        val imageDrawableNotesAttachment =
            Utils.getDrawables(R.drawable.ic_my_plan_notes_attachment, context)
        val imageDrawableAttachment = Utils.getDrawables(R.drawable.ic_my_plan_attachment, context)
        imageDrawableAttachment!!.setBounds(
            0,
            0,
            imageDrawableAttachment.intrinsicWidth,
            imageDrawableAttachment.intrinsicHeight
        )
        imageDrawableNotesAttachment!!.setBounds(
            0,
            0,
            imageDrawableNotesAttachment.intrinsicWidth,
            imageDrawableNotesAttachment.intrinsicHeight
        )
        val imageDrawableNote = Utils.getDrawables(R.drawable.ic_note, context)
        imageDrawableNote!!.setBounds(
            0,
            0,
            imageDrawableNote.intrinsicWidth,
            imageDrawableNote.intrinsicHeight
        )
        val end = text.length
        // Four trailing spaces are appended and the icon replaces the first of them at index end.
        // For example, "Walk" (length 4) becomes "Walk    " with the icon at index 4.
        val spannableString = SpannableString("$text    ")
        // When both flags are set, the combined notes-and-attachment icon wins. When neither is
        // set, the text is shown with only the trailing spaces.
        if (isNote && isAttachment) {
            val imageSpan = ImageSpan(imageDrawableNotesAttachment, ImageSpan.ALIGN_BOTTOM)
            spannableString.setSpan(imageSpan, end, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else if (isAttachment) {
            val imageSpan =
                ImageSpan(imageDrawableAttachment, ImageSpan.ALIGN_BOTTOM)
            spannableString.setSpan(imageSpan, end, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else if (isNote) {
            val imageSpan = ImageSpan(imageDrawableNote, ImageSpan.ALIGN_BOTTOM)
            spannableString.setSpan(imageSpan, end, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        textView.text = spannableString
    }

    /**
     * The input list is copied, so the caller's list is not modified. A video attachment built
     * from a non-empty link is appended last.
     */
    fun getLinkTypeAttachment(
        link: String?,
        myPlanAttachments: List<Attachment>,
    ): ArrayList<Attachment> {
        val attachments = arrayListOf<Attachment>()
        attachments.addAll(myPlanAttachments)
        val videoAttachment = getTaskVideoTypeAttachment(link)
        videoAttachment?.let { it1 -> attachments.add(it1) }
        return attachments
    }

    /**
     * The result order is Healthwise content, then the task's URL link, then its video link, then
     * its stored attachments. A null task yields an empty list.
     */
    fun getAllTypeAttachments(task: Task?): ArrayList<Attachment> {
        val attachments = arrayListOf<Attachment>()
        getHealthWiseAttachment(task)?.let { it1 -> attachments.add(it1) }
        getLinkTypeAttachment(task)?.let { it1 -> attachments.add(it1) }
        val videoAttachment = getTaskVideoTypeAttachment(task?.link)
        videoAttachment?.let { it1 -> attachments.add(it1) }
        task?.attachments?.let {
            if (it.isNotEmpty()) {
                attachments.addAll(it)
            }
        }
        return attachments
    }

    /**
     * An attachment is produced only when both the Healthwise title and the topic id are
     * non-empty; otherwise null is returned.
     */
    private fun getHealthWiseAttachment(task: Task?): Attachment?{
        val title = task?.healthwiseContentTitle
        val topicId = task?.topicId
        var attachment: Attachment? = null
        if(!title.isNullOrEmpty()){
            if(!topicId.isNullOrEmpty()){
                attachment = Attachment()
                attachment.healthwiseContentTitle = title
                attachment.topicId = topicId
            }
        }
        return  attachment
    }

    /**
     * The link string fills both url and name, and isHasVideoLink marks the entry as a video.
     */
    private fun getTaskVideoTypeAttachment(link: String?): Attachment? {
        var attachment: Attachment? = null
        if (!link.isNullOrEmpty()) {
            attachment = Attachment()
            attachment.url = link
            attachment.isHasVideoLink = true
            attachment.name = link
        }
        return attachment
    }

    /**
     * This private overload takes a Task, unlike the public one that takes a link and a list. It
     * builds one attachment from the task's url, and urlTitle is copied even when null.
     */
    private fun getLinkTypeAttachment(task: Task?): Attachment? {
        var attachment: Attachment? = null
        if (task != null && !task.url.isNullOrEmpty()) {
            attachment = Attachment()
            attachment.url = task.url
            attachment.linkTitle = task.urlTitle
        }
        return attachment
    }

    /**
     * Before the TextView has been laid out, layout is null, so lines is 0 and the result is
     * false. Only the last line's ellipsis count is checked.
     */
    fun isTextEllipsis(textView: TextView): Boolean {
        val layout = textView.layout

        val lines = layout?.lineCount ?: 0

        return if(lines > 0) {
            layout.getEllipsisCount(lines - 1) > 0
        } else{
            false
        }

    }

    /**
     * color is the color int applied to the whole text, along with the underline.
     */
    fun getUnderLineText(text: String, color: Int): CharSequence {
        val spannableString = SpannableString(text)
        val underlineSpan = UnderlineSpan()
        // Both spans are exclusive at each end and cover the whole string, so characters inserted
        // at either edge later would not get the underline or colour.
        spannableString.setSpan(underlineSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * A null or empty start date means the task is unlocked. Otherwise the start time is cut to
     * midnight, so only its day decides whether DateUtils.isFutureDate treats it as in the future.
     */
    fun isTaskLocked(startDate: String?):Boolean{
        var locked: Boolean =false
        if(!startDate.isNullOrEmpty()){
            val serverDateStart = DateUtils.getDateFromServerFormatWithoutTimeZone(startDate)
            val serverDate = Calendar.getInstance()
            serverDate.time = serverDateStart
            serverDate[Calendar.HOUR_OF_DAY] = 0
            serverDate[Calendar.MINUTE] = 0
            serverDate[Calendar.SECOND] = 0
            serverDate[Calendar.MILLISECOND] = 0

            locked = DateUtils.isFutureDate(serverDate.time)
        }

        return locked
    }
}
