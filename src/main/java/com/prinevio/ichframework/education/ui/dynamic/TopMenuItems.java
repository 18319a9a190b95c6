package com.prinevio.ichframework.education.ui.dynamic;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;

/**
 * A top-level (or tablet tree) menu entry: a menu item whose picture is its thumbnail. The tablet
 * tree also marks a folder once its children have been requested.
 */
public class TopMenuItems extends SubMenuItems {
    private boolean isClicked;

    public TopMenuItems(EducationTopMenuItemModel mainModel) {
        this(mainModel, false);
    }

    public TopMenuItems(EducationTopMenuItemModel mainModel, boolean isSelected) {
        super(mainModel, isSelected);
    }

    public String getThumbnailURL() {
        return getImageURL();
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
