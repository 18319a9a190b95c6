/*
 * Looks up the four views of one drawer row once, when the row is inflated. The adapter can then
 * bind the icon, title and badge and attach the click listener without repeated findViewById
 * calls.
 */
package com.prinevio.ichframework.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

/**
 * The views of one drawer row (layout navigation_item_row).
 */
public class NavigationViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgLeft;
    public TextView text;
    public View container;
    public TextView badgeCount;

    public NavigationViewHolder(View itemView) {
        super(itemView);
        // An id missing from the layout leaves its field null, and binding that row then fails.
        container = itemView.findViewById(R.id.navItemContainer);
        imgLeft = itemView.findViewById(R.id.navItemIcon);
        text = itemView.findViewById(R.id.navItemText);
        badgeCount = itemView.findViewById(R.id.navItemBadge);
    }
}
