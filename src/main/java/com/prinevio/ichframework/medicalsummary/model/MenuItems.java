package com.prinevio.ichframework.medicalsummary.model;

/**
 * A module menu entry: the action id sent to the container and the icon shown beside it.
 */
public class MenuItems {
    private int id;
    private int drawable;

    public MenuItems(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }
}
