package com.prinevio.ichframework.utils.tree_view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.utils.tree_view.model.TreeNode;

/**
 * The row of a resources folder in the tree: its icon and caption, indented by the item's left
 * padding. The screen colours tvValue and nodeItemContainer to mark the selected folder.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    public TextView tvValue;
    public View nodeItemContainer;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.shared_icon_tree_item, null, false);
        nodeItemContainer = view.findViewById(R.id.shared_tree_item_container);
        tvValue = view.findViewById(R.id.shared_tree_item_text);
        ImageView icon = view.findViewById(R.id.shared_tree_item_icon);
        tvValue.setText(value.text);
        if (value.icon != 0)
            icon.setImageResource(value.icon);
        else
            icon.setVisibility(View.GONE);
        nodeItemContainer.setPadding(nodeItemContainer.getPaddingLeft() + (int) value.leftPadding,
                nodeItemContainer.getPaddingTop(), nodeItemContainer.getPaddingRight(), nodeItemContainer.getPaddingBottom());
        return view;
    }

    /**
     * A folder of the tree: its icon, caption, the resources item it stands for (none for the top
     * folder), its indentation in pixels and its id.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
        public TopMenuItems menuItem;
        public float leftPadding;
        public String id;

        public IconTreeItem(int icon, String text, TopMenuItems menuItem, float leftPadding, String id) {
            this.icon = icon;
            this.text = text;
            this.menuItem = menuItem;
            this.leftPadding = leftPadding;
            this.id = id;
        }
    }
}
