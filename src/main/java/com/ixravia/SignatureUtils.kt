/*
 * Switches a possibly null view between a usable state and a dimmed, disabled state. A null
 * receiver does nothing.
 */
package com.ixravia

import android.view.View

fun View?.enableDisableView(isEnable: Boolean) {
    val btn = this
    if (btn != null)
        if (!isEnable) {
            // Alpha 0.6 makes the disabled state visible, not just non-interactive.
            btn.alpha = 0.6f
            btn.isClickable = false
            btn.isFocusable = false
            btn.isEnabled = false
        } else {
            btn.alpha = 1f
            btn.isClickable = true
            btn.isFocusable = true
            btn.isEnabled = true
        }
}
