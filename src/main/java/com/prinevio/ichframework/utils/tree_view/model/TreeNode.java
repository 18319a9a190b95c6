package com.prinevio.ichframework.utils.tree_view.model;

import android.content.Context;
import android.view.View;

import com.prinevio.ichframework.utils.tree_view.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One node of a tree shown by AndroidTreeView: a value, its children in order, and whether it is
 * expanded and selected. The root (TreeNode.root()) is not shown; its children are the first
 * level. Each child gets an id unique among its siblings, and its path is the ids from the first
 * level down to it, joined by ':' (e.g. "1:3"), so a saved state can name it.
 */
public class TreeNode {
    public static final String NODES_ID_SEPARATOR = ":";

    private final Object mValue;
    private final List<TreeNode> mChildren = new ArrayList<>();
    private TreeNode mParent;
    private int mId;
    private int mLastId;
    private boolean mExpanded;
    private boolean mSelected;
    private BaseNodeViewHolder mViewHolder;

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);

        /**
         * A favourite was added or removed from the content shown for a node.
         */
        void onFavClick();
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    public TreeNode addChild(TreeNode child) {
        child.mParent = this;
        child.mId = ++mLastId;
        mChildren.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes)
            addChild(node);
        return this;
    }

    /**
     * The child's index before it was taken out, or -1 when it is not a child of this node.
     */
    public int deleteChild(TreeNode child) {
        int index = mChildren.indexOf(child);
        if (index >= 0) {
            mChildren.remove(index);
            child.mParent = null;
        }
        return index;
    }

    /**
     * The children in order; read-only (add and remove through the node or the tree view).
     */
    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(mChildren);
    }

    public TreeNode getParent() {
        return mParent;
    }

    public int getId() {
        return mId;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * 0 for the root, 1 for its children, and so on.
     */
    public int getLevel() {
        int level = 0;
        for (TreeNode node = mParent; node != null; node = node.mParent)
            level++;
        return level;
    }

    public String getPath() {
        StringBuilder path = new StringBuilder();
        for (TreeNode node = this; node.mParent != null; node = node.mParent) {
            if (path.length() > 0)
                path.insert(0, NODES_ID_SEPARATOR);
            path.insert(0, node.mId);
        }
        return path.toString();
    }

    public boolean isFirstChild() {
        return mParent != null && !mParent.mChildren.isEmpty() && mParent.mChildren.get(0) == this;
    }

    /**
     * The holder of this node's row; null until the tree view has built it.
     */
    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null)
            viewHolder.mNode = this;
        return this;
    }

    /**
     * Builds and keeps the row of one node. A holder class needs a public constructor taking a
     * Context, as the tree view makes one per node.
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected final Context context;
        protected AndroidTreeView tView;
        protected TreeNode mNode;
        protected int containerStyle;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public View getView() {
            if (mView == null)
                mView = createNodeView(mNode, (E) mNode.getValue());
            return mView;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called when the node opens (true) or closes (false), e.g. to turn an arrow.
         */
        public void toggle(boolean active) {
        }

        public void setTreeView(AndroidTreeView treeView) {
            tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void setContainerStyle(int style) {
            containerStyle = style;
        }
    }
}
