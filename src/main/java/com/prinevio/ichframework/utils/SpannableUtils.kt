/*
 * Builds styled text by giving each SpannableModel segment its own asset font and color, then
 * joining the segments. It also offers a cleanup that trims characters up to ' ' from both ends
 * and drops one trailing comma. The font constants are asset paths meant for
 * SpannableModel.textFontType.
 */
package com.prinevio.ichframework.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

object SpannableUtils {

    const val SEMI_BOLD = "fonts/Montserrat_SemiBold.ttf"
    const val REGULAR = "fonts/Montserrat_Regular.ttf"
    const val MEDIUM = "fonts/Montserrat_Medium.ttf"
    const val BOLD = "fonts/Montserrat_Bold.ttf"

    /**
     * Loads the typeface from assets on every iteration; each span covers its whole segment, and
     * TextUtils.concat keeps spans when joining. An empty list returns "".
     */
    fun conCatTwoStringWithTypeFace(ctx: Context, texts: List<SpannableModel>): CharSequence {
        var concatenatedText: CharSequence = ""
        for (model in texts){
            var textFont: Typeface = Typeface.createFromAsset(ctx.assets, model.textFontType)
            val styledText: Spannable = SpannableString(model.text)
            styledText.setSpan(
                    CustomTypeFaceSpan("", textFont, Utils.getColor(ctx, model.textColor)), 0,
                    styledText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            concatenatedText = TextUtils.concat(concatenatedText, styledText)
        }
        return concatenatedText
    }

    fun removeCommaFromLastIndex(str: String?): String {
        // A null argument throws a NullPointerException here.
        var mStr = str!!
        var startIndex = 0
        var endIndex = mStr.length - 1
        var startFound = false

        // trims characters <= ' ' from both ends; isChar is true for such a character
        var isChar: Boolean
        // First phase advances startIndex past leading blanks, second moves endIndex back; an
        // all-blank string ends with startIndex == endIndex + 1, giving an empty result. Example:
        // "  a, \n" trims to "a,".
        while (startIndex <= endIndex) {
            isChar = (mStr[if (!startFound) startIndex else endIndex] <= ' ')
            if (!startFound) {
                if (!isChar) {
                    startFound = true
                } else {
                    startIndex = startIndex + 1
                }
            } else {
                if (isChar) {
                    endIndex = endIndex - 1
                } else {
                    break
                }
            }
        }

        //substring starting from startIndex and endIndex + 1 because its not inclusive
        mStr = mStr.subSequence(startIndex, endIndex + 1).toString()
        // Only one comma is removed, after trimming: "a,," becomes "a,", and "a, " becomes "a".
        if (mStr.isNotEmpty() && mStr[mStr.length - 1] == ',') {
            mStr = mStr.substring(0, mStr.length - 1)
        }
        return mStr
    }

    /**
     * textColor is passed to Utils.getColor when the span is built.
     */
    data class SpannableModel(var text: String, var textFontType: String, var textColor: Int)
}
