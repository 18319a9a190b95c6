/*
 * Shows a full-screen dialog that presents one question and its answer as styled, clickable text.
 * newInstance stores both strings in the arguments bundle, onCreate reads them back into fields,
 * and onViewCreated renders each into its TextView through setHtmlFormattedString. That method
 * writes a colored semibold label and then appends the value, which is parsed from HTML and has
 * its web links swapped for LinkSpan by setSpannableString.
 */
package com.prinevio.ichframework.healthtracker.view.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.databinding.SmartGuidanceDetailsDialogViewBinding
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment
import com.prinevio.ichframework.utils.CustomTypeFaceSpan
import com.prinevio.ichframework.utils.LinkSpan
import com.prinevio.ichframework.utils.Utils

class SmartGuidanceDialogFragment: DialogFragment() {
    private lateinit var binding: SmartGuidanceDetailsDialogViewBinding
    private lateinit var answer: String
    private lateinit var question: String
    /**
     * Keys shared by newInstance and onCreate. The question is stored with putSerializable but
     * read with getString, which works because the stored value is a String.
     */
    val KEY_QUESTION = "Question"
    val KEY_ANSWER = "Answer"

    companion object {
        @JvmStatic
        fun newInstance(question: String, answer: String): SmartGuidanceDialogFragment {
            return SmartGuidanceDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ANSWER, answer)
                    putSerializable(KEY_QUESTION, question)
                }
            }
        }
    }


    /**
     * Runs once the dialog window exists: the window is stretched to fill the screen and given a
     * transparent background, so only the inflated layout shows.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog.window!!.attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.attributes = params
        }
        requireContext()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to an empty string. The fields are set only when arguments
            // exist, and onViewCreated reads them afterwards.
            answer = it.getString(KEY_ANSWER, "")
            question = it.getString(KEY_QUESTION, "")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SmartGuidanceDetailsDialogViewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.ivBack.setOnClickListener {
            dismiss()
        }
        setHtmlFormattedString(binding.questionTv, context?.getString(R.string.smart_guidance_question_prefix), question, R.color.gray_6e)
        setHtmlFormattedString(binding.answerTv, context?.getString(R.string.smart_guidance_answer_prefix), answer, R.color.black_11)
    }

    /**
     * Method to get String with Bold for Label & Regular for Value for TextViews
     */
    fun setHtmlFormattedString(tv: TextView, label: String?, value: String, colorCode: Int) {
        // Replaces any text already in tv, because the label is set first and the value is then
        // appended; a second call on the same view keeps only the second pair.
        var valueText = value

        // Remove comma from last index
        valueText = MedicalSummaryBaseFragment.removeCommaFromLastIndex(valueText)

        // Getting Font from assets
        val semiBoldTypeFaceLabel =
            Typeface.createFromAsset(requireContext().assets, "fonts/Montserrat_SemiBold.ttf")

        // Both typefaces are loaded from assets on every call, and createFromAsset throws if a
        // font file is missing.
        val regularTypeface =
            Typeface.createFromAsset(requireContext().assets, "fonts/Montserrat_Regular.ttf")

        // Creating layer for Label string and formatting
        val spanBoldText = SpannableString(label)
        // Links in the label are detected before styling, so the typeface and color spans below
        // also cover any linked part.
        Linkify.addLinks(spanBoldText, Linkify.WEB_URLS)
        spanBoldText.setSpan(
            CustomTypeFaceSpan("", semiBoldTypeFaceLabel, Utils.getColor(requireContext(), colorCode)),
            0,
            spanBoldText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBoldText.setSpan(
            ForegroundColorSpan(Utils.getColor(requireContext(), colorCode)),
            0,
            spanBoldText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Setting Label string
        tv.text = spanBoldText

        // Creating layer for Value string and formatting
        val spanRegularText = setSpannableString(" $valueText")
        // setSpannableString has already parsed the value as HTML, so its markup is rendered; the
        // regular typeface and the color then span the whole parsed text.
        spanRegularText.setSpan(
            CustomTypeFaceSpan("", regularTypeface, Utils.getColor(requireContext(), colorCode)),
            0,
            spanRegularText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spanRegularText.setSpan(
            ForegroundColorSpan(Utils.getColor(requireContext(), colorCode)),
            0,
            spanRegularText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod lets the LinkSpan ranges receive taps; without it the links are drawn
        // but cannot be clicked.
        tv.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        // Appending Value string
        tv.append(spanRegularText)

    }

    /**
     * Parses the text as HTML, marks web URLs, then replaces every URLSpan with a LinkSpan over
     * the same range, built from the span's URL and the fragment's context.
     */
    private fun setSpannableString(normalText:String): Spannable {
        // Adding Hyperlink to text
        val spanned = Html.fromHtml(normalText)
        val spannable = SpannableString(spanned)
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans) {
            val anchor : String = span.url
            // The LinkSpan is attached before the URLSpan is removed because getSpanStart and
            // getSpanEnd return -1 for a span that is no longer attached. The spans array is a
            // separate copy, so removing spans inside the loop is allowed.
            spannable.setSpan(
                LinkSpan(anchor,requireContext()),
                spannable.getSpanStart(span), spannable.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.removeSpan(span)

        }
        return spannable
    }
}
