/*
 * Builds nested Android views for a TreeNode tree and keeps them in step with the model. getView
 * builds a row for each node once, recursively through addNodeView, and records each node's
 * children column and row in two maps. expandNode, collapseNode, addNode and removeNode then look
 * nodes up in those maps, so before getView they change only the model and its flags. The holder
 * class, container style and 2D scroll setting are read when rows are built, so they affect only
 * rows built after they are set. getSaveState and restoreState turn the set of expanded nodes into
 * a string of paths and back.
 */
package com.prinevio.ichframework.utils.tree_view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.tree_view.model.TreeNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shows a TreeNode tree as nested rows in a scroll view. Each node's row comes from its view
 * holder (the default holder class unless the node has its own); its children sit in a column
 * under it that shows only while the node is expanded. Rows are built for every node as soon as
 * the view exists, so every node of the shown tree has its holder. A tap on a row goes to the
 * default click listener and, with auto toggle on, opens or closes the node.
 */
public class AndroidTreeView {
    private static final String TAG = "AndroidTreeView";
    private static final String STATE_SEPARATOR = ";";
    /**
     * Length of the fade-in shown when a hidden children column is expanded with animation on.
     */
    private static final long ANIMATION_MS = 200;

    private final Context mContext;
    private final TreeNode mRoot;
    /**
     * newHolder uses this for nodes that have no holder of their own; the class needs a public
     * constructor taking a Context, otherwise TextHolder is used instead.
     */
    private Class<? extends TreeNode.BaseNodeViewHolder> mDefaultViewHolderClass = TextHolder.class;
    private TreeNode.TreeNodeClickListener mNodeClickListener;
    private TreeNode.TreeNodeLongClickListener mNodeLongClickListener;
    private int mContainerStyle;
    private boolean mUseAnimation;
    private boolean mUseAutoToggle = true;
    private boolean mUse2dScroll;
    private View mView;
    /**
     * The column of children of each built node, the root's being the tree's own column.
     */
    private final Map<TreeNode, LinearLayout> mChildColumns = new HashMap<>();
    /**
     * Each built node's whole row (its item plus its children column), kept so removeNode can
     * detach it from the column that holds it.
     */
    private final Map<TreeNode, View> mNodeViews = new HashMap<>();

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseAnimation = defaultAnimation;
    }

    public void setDefaultContainerStyle(int style) {
        mContainerStyle = style;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        mDefaultViewHolderClass = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        mNodeClickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        mNodeLongClickListener = listener;
    }

    public void setUseAutoToggle(boolean useAutoToggle) {
        mUseAutoToggle = useAutoToggle;
    }

    /**
     * Lets the tree scroll sideways too, for deep or long rows. Set it before getView().
     */
    public void setUse2dScroll(boolean use2dScroll) {
        mUse2dScroll = use2dScroll;
    }

    public View getView() {
        // Built only once; later calls return the same scroll view, and nodes added afterwards
        // reach it through addNode.
        if (mView == null) {
            LinearLayout column = newColumn();
            // Registering the root's column lets addNode(root, node) append a first-level row
            // after the view exists.
            mChildColumns.put(mRoot, column);
            for (TreeNode child : mRoot.getChildren())
                addNodeView(column, child);
            ScrollView scrollView = new ScrollView(mContext);
            // With 2D scroll the column sits in a horizontal scroller inside the vertical one, so
            // a row wider than the screen can be scrolled to.
            if (mUse2dScroll) {
                HorizontalScrollView horizontal = new HorizontalScrollView(mContext);
                horizontal.addView(column);
                scrollView.addView(horizontal);
            } else {
                scrollView.addView(column);
            }
            mView = scrollView;
        }
        return mView;
    }

    public void expandNode(TreeNode node) {
        // The flag is set even when no column exists yet, so a node expanded before getView is
        // built with its children column already visible.
        node.setExpanded(true);
        LinearLayout column = mChildColumns.get(node);
        // The fade runs only when the column was hidden, so expanding an open node does not
        // restart the animation; the holder's toggle still runs.
        if (column != null && column.getVisibility() != View.VISIBLE) {
            column.setVisibility(View.VISIBLE);
            if (mUseAnimation) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIMATION_MS);
                column.startAnimation(fade);
            }
        }
        if (node.getViewHolder() != null)
            node.getViewHolder().toggle(true);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        LinearLayout column = mChildColumns.get(node);
        // Collapsing hides the column at once, with no animation.
        if (column != null)
            column.setVisibility(View.GONE);
        if (node.getViewHolder() != null)
            node.getViewHolder().toggle(false);
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded())
            collapseNode(node);
        else
            expandNode(node);
    }

    /**
     * Adds the node as the parent's last child, and its row when the parent's rows are built.
     */
    public void addNode(TreeNode parent, TreeNode node) {
        // TreeNode.addChild gives the node the parent's next id and never reuses a freed one, so
        // paths saved earlier cannot name the new node.
        parent.addChild(node);
        LinearLayout column = mChildColumns.get(parent);
        if (column != null)
            addNodeView(column, node);
    }

    public void removeNode(TreeNode node) {
        TreeNode parent = node.getParent();
        // The root and nodes already taken out have no parent, so there is nothing to remove.
        if (parent == null)
            return;
        parent.deleteChild(node);
        View row = mNodeViews.remove(node);
        if (row != null && row.getParent() instanceof ViewGroup)
            ((ViewGroup) row.getParent()).removeView(row);
        // Without this entry, a later addNode with the removed node as parent changes only the
        // model.
        mChildColumns.remove(node);
    }

    /**
     * The paths of the expanded nodes, joined by ';'.
     */
    public String getSaveState() {
        StringBuilder state = new StringBuilder();
        collectExpanded(mRoot, state);
        return state.toString();
    }

    /**
     * Expands the nodes whose paths getSaveState gave.
     */
    public void restoreState(String saveState) {
        if (TextUtils.isEmpty(saveState))
            return;
        // The paths go into a set, so their order and any duplicates in the saved string make no
        // difference.
        expandSaved(mRoot, new HashSet<>(Arrays.asList(saveState.split(STATE_SEPARATOR))));
    }

    private void collectExpanded(TreeNode node, StringBuilder state) {
        for (TreeNode child : node.getChildren()) {
            // Only expanded nodes are descended into, so a node expanded under a collapsed parent
            // is not saved. Example: first-level node 1 expanded with its child of id 3 expanded
            // gives "1;1:3".
            if (child.isExpanded()) {
                if (state.length() > 0)
                    state.append(STATE_SEPARATOR);
                state.append(child.getPath());
                collectExpanded(child, state);
            }
        }
    }

    private void expandSaved(TreeNode node, Set<String> paths) {
        for (TreeNode child : node.getChildren()) {
            // As in collectExpanded, only matched nodes are descended into, so a child is restored
            // only when its parent's path is in the set too.
            if (paths.contains(child.getPath())) {
                expandNode(child);
                expandSaved(child, paths);
            }
        }
    }

    private LinearLayout newColumn() {
        // A non-zero style is passed as the default style resource to the four-argument
        // LinearLayout constructor; 0 means the plain constructor.
        LinearLayout column = mContainerStyle != 0 ? new LinearLayout(mContext, null, 0, mContainerStyle)
                : new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }

    private void addNodeView(LinearLayout parentColumn, final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        // A holder set on the node beforehand is kept; otherwise one of the default class is made
        // and linked back to the node.
        if (holder == null) {
            holder = newHolder();
            node.setViewHolder(holder);
        }
        holder.setTreeView(this);
        holder.setContainerStyle(mContainerStyle);

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // getView returns the holder's cached view when it was built before, so it may still sit
        // in an old row; a view can have only one parent, hence the detach.
        View item = holder.getView();
        if (item.getParent() instanceof ViewGroup)
            ((ViewGroup) item.getParent()).removeView(item);
        row.addView(item);
        LinearLayout children = newColumn();
        // Children columns start hidden unless the node is already expanded, which is how an
        // expanded state set before getView shows.
        children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        row.addView(children);
        mChildColumns.put(node, children);
        mNodeViews.put(node, row);

        item.setOnClickListener(v -> {
            // The listener runs before the toggle, so it sees the node's state from before the
            // tap.
            if (mNodeClickListener != null)
                mNodeClickListener.onClick(node, node.getValue());
            if (mUseAutoToggle)
                toggleNode(node);
        });
        item.setOnLongClickListener(v -> {
            // A long-click listener decides alone: its result is returned and auto toggle is
            // skipped. Without one the node toggles, and the press counts as handled only when
            // auto toggle is on.
            if (mNodeLongClickListener != null)
                return mNodeLongClickListener.onLongClick(node, node.getValue());
            if (mUseAutoToggle)
                toggleNode(node);
            return mUseAutoToggle;
        });

        // Children are built depth first into this node's own column before the row joins the
        // parent column.
        for (TreeNode child : node.getChildren())
            addNodeView(children, child);
        parentColumn.addView(row);
    }

    private TreeNode.BaseNodeViewHolder newHolder() {
        try {
            // Reflection needs a public constructor taking a Context; any failure is logged and a
            // TextHolder is used so the row still shows.
            return mDefaultViewHolderClass.getConstructor(Context.class).newInstance(mContext);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "newHolder() " + e.getMessage());
            return new TextHolder(mContext);
        }
    }

    /**
     * The row used when no holder class is set: the value's text.
     */
    public static class TextHolder extends TreeNode.BaseNodeViewHolder<Object> {
        public TextHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Object value) {
            TextView text = new TextView(context);
            // String.valueOf gives "null" for a node whose value is null.
            text.setText(String.valueOf(value));
            return text;
        }
    }
}
