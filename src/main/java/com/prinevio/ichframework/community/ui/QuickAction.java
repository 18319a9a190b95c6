/*
 * Shows a list of strings in a popup that drops down below an anchor view; the constructor builds
 * the list and the window once, and show can then be called with an anchor.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A popup under a view that lists names, e.g. the people attending an event.
 */
public class QuickAction {

    private final PopupWindow mPopupWindow;

    public QuickAction(Context context, String title, ArrayList<String> users) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, users));
        // The final true makes the popup focusable, so it takes input while it is shown.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Lets touches outside the window reach the popup, so a tap elsewhere can close it.
        mPopupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }
}
