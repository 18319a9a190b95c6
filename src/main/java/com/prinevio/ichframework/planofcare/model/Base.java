package com.prinevio.ichframework.planofcare.model;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the plan tree: diagnosis, problem (CarePlan), goal, task. Parent and children are
 * transient, so neither Gson nor Java serialization follows the tree from one node to the rest.
 */
public abstract class Base extends BaseObservable implements Serializable {

    private String _id;
    public String titleNode;
    public String subTitle;
    public boolean isExpanded;
    private boolean isSelected;
    private transient ArrayList<Base> child;
    private transient Base parent;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ArrayList<Base> getChild() {
        return child;
    }

    public void setChild(ArrayList<Base> child) {
        this.child = child;
    }

    /**
     * The stored children, without the regrouping a subclass may apply in getChild.
     */
    public ArrayList<Base> childs() {
        return child;
    }

    public boolean hasChild() {
        return child != null && child.size() > 0;
    }

    public Base getParent() {
        return parent;
    }

    public void setParent(Base parent) {
        this.parent = parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public abstract String getLevel();

    public String getTitle() {
        return getLevel();
    }

    public String getTitleNode() {
        return titleNode;
    }

    public String getTitleWithCount() {
        return getLevel();
    }

    /**
     * Writes the child order back into the subclass's own list; a node without one has nothing to
     * write.
     */
    public void updateChild() {
    }

    public void resetExpandState() {
        isExpanded = false;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Keeps only the selected children and stamps them with the given ids; a node without
     * children keeps nothing.
     */
    public void setSelectedTask(String id, String paramId) {
    }

    public boolean isPatientAddedPlanOfCare() {
        return false;
    }

    public boolean hasAttachment() {
        return false;
    }
}
