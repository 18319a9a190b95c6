/*
 * DialogFragment that shows one message and an OK button that dismisses it. newInstance puts the
 * message in the arguments Bundle, so it survives the fragment being recreated, and onViewCreated
 * reads it back into the layout.
 */
package com.prinevio.ichframework.myplans.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.prinevio.ichframework.R
import com.prinevio.ichframework.font.CustomFontTextView

/**
 * A message with an OK button, e.g. the date a locked goal or task starts on.
 */
class MyPlanAlertDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_plan_alert_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The default dialog background is replaced with a transparent one so only the layout's
        // own background shows. This is done in onStart because the dialog's window exists by
        // then.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the key is absent the default "" is shown; if arguments is null, the text is set to
        // null.
        view.findViewById<CustomFontTextView>(R.id.tvAlertMessage).text = arguments?.getString(KEY_MESSAGE, "")
        view.findViewById<CustomFontTextView>(R.id.btnAlertOk).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_MESSAGE = "keyMessage"

        @JvmStatic
        fun newInstance(message: String) = MyPlanAlertDialogFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MESSAGE, message)
            }
        }
    }
}
