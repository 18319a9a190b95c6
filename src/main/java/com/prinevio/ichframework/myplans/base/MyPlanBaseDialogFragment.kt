/*
 * A DialogFragment base that stretches its dialog window to fill the screen over a transparent
 * background each time the fragment starts. It also gives subclasses a text-change extension and a
 * helper that hides the keyboard.
 */
package com.prinevio.ichframework.myplans.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment

open class MyPlanBaseDialogFragment : DialogFragment() {
    /**
     * Only the after-change callback is used. Because editable is nullable, a null value reaches
     * function as the text "null" rather than an empty string.
     */
    fun EditText.afterTextChanged(function: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                function.invoke(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun closeSoftKeyboard(context: Context, v: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for no extra hide conditions. Clearing focus afterwards stops the view from
        // keeping the cursor and reopening the keyboard.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        v.clearFocus()
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // This runs in onStart because the window exists by then. Copying the current
            // attributes first keeps every setting except size and gravity.
            val params = WindowManager.LayoutParams()
            params.copyFrom(dialog.getWindow()!!.getAttributes())
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            // The transparent background lets the layout's own background and margins show instead
            // of the default dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setAttributes(params)
        }
    }
}
