/*
 * Adds nothing to PopupWindows; its constructor only passes the Context up.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;

import com.prinevio.ichframework.utils.PopupWindows;

public class ToolsOptionPopUp extends PopupWindows {

    public ToolsOptionPopUp(Context context) {
        super(context);
    }
}
