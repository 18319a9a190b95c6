/*
 * Stateless helpers for goal task views: they pick the first attachment URL that looks like an
 * image, pass image loads to ImageLoaderUtils, and put an inline drawable in front of a TextView's
 * text.
 */
package com.prinevio.ichframework.mygoals.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView

import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.ImageLoaderUtils

object MyGoalsHelper {


    fun getFirstImageUrl(task: Task): String {
        val imageUrl = ""
        // Matching is a case-sensitive substring test anywhere in the URL, so "a.PNG" is skipped
        // while "/png/doc.pdf" matches.
        val imageAttachments = task.attachments.filter {
            it.url.contains("jpg") || it.url.contains("jpeg") || it.url.contains("png") || it.url.contains(
                "gif"
            )
        }
        // Attachment order decides, so the first match wins; with no match the empty string is
        // returned.
        if (imageAttachments.isNotEmpty()) {
            return imageAttachments[0].url
        }
        return imageUrl
    }

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        ImageLoaderUtils.loadImageWithErrorPlaceHolder(url, imageView)
    }
    fun loadDrawable(context: Context, url: Int, imageView: ImageView) {
        ImageLoaderUtils.loadImageDrawable(url, imageView)
    }

    fun addImageWithText(textView: TextView, text: String, imageDrawable: Drawable) {
        // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic size
        // first, and a 24 by 24 icon is drawn 24 by 24.
        imageDrawable.setBounds(0, 0, imageDrawable.intrinsicWidth, imageDrawable.intrinsicHeight)
        val length = text.length
        val ss = SpannableString(" $text")
        // ALIGN_BOTTOM lines the image up with the bottom of the line rather than the text
        // baseline.
        val span = ImageSpan(imageDrawable, ImageSpan.ALIGN_BOTTOM)
        // The image replaces the leading space
        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
    }
}
