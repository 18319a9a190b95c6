package com.prinevio.framework.v2.model;

import java.util.ArrayList;

/**
 * The education menu as EducationMenuParser reads it: its items in the order received, and
 * whether the reply could not be read.
 */
public class EducationTopMenuModel {

    private ArrayList<EducationTopMenuItemModel> menuItems = new ArrayList<>();

    private boolean hasError;

    public ArrayList<EducationTopMenuItemModel> getMenuItems() {
        return menuItems;
    }

    public void setMenuItem(EducationTopMenuItemModel menuItem) {
        menuItems.add(menuItem);
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
