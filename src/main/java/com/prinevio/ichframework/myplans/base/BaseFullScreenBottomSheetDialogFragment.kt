/*
 * A bottom sheet dialog fragment base that applies R.style.BottomSheetDialogTheme and, each time
 * its dialog is shown, passes that dialog to setupFullHeight as a BottomSheetDialog. Subclasses
 * inherit both the theme and the show hook.
 */
package com.prinevio.ichframework.myplans.base

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prinevio.ichframework.R

open class BaseFullScreenBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog in
        // onCreateDialog. Setting the listener here replaces any show listener set earlier on this
        // dialog.
        dialog.setOnShowListener { di ->
            setupFullHeight(di as BottomSheetDialog)
        }
        return dialog
    }

    @Suppress("UNUSED_PARAMETER")
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
    }

    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun getWindowWidth(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
}
