/*
 * A focusable popup that shows the action rows built by addActionItem below the anchor view given
 * to show. Each row keeps the position it was added at and its action id. A click first dismisses
 * the popup and then reports both values to the listener set at that moment.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevio.ichframework.R;

/**
 * A drop-down list of actions under an anchor view. Picking one dismisses the list and tells the
 * listener the action's position and id.
 */
public class ModuleInterchangePopupWindows extends PopupWindow {
    private final Context context;
    private final LinearLayout itemsLayout;
    private OnActionItemClickListener listener;

    public ModuleInterchangePopupWindows(Context context) {
        super(context);
        this.context = context;
        View content = LayoutInflater.from(context).inflate(R.layout.ms_popup_menu, null);
        itemsLayout = content.findViewById(R.id.popupItems);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds an action; icon 0 shows none.
     */
    public void addActionItem(final int actionId, String title, int icon) {
        // The index is the row count before adding, so actions are numbered 0, 1, 2 in the order
        // of the calls; the third item added reports position 2.
        final int position = itemsLayout.getChildCount();
        View item = LayoutInflater.from(context).inflate(R.layout.ms_popup_menu_item, itemsLayout, false);
        ((TextView) item.findViewById(R.id.popupItemTitle)).setText(title);
        ImageView iconView = item.findViewById(R.id.popupItemIcon);
        // Since 0 is never a valid resource id, it means no icon, and the image view is removed
        // from the layout.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        item.setOnClickListener(v -> {
            // The popup is dismissed before the listener runs, so a listener that opens another
            // popup or screen does so with this one already closed.
            dismiss();
            if (listener != null) {
                listener.onItemClick(ModuleInterchangePopupWindows.this, position, actionId);
            }
        });
        itemsLayout.addView(item);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(ModuleInterchangePopupWindows source, int position, int actionId);
    }
}
