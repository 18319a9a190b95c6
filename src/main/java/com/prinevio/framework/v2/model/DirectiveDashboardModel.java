package com.prinevio.framework.v2.model;

/**
 * One dashboard card: an "Information" tile, or a "Redirection" tile that opens the module named
 * by redirectionModule. Priority 0 to 2 sets how strongly the tile is coloured.
 */
public class DirectiveDashboardModel {

    private String title;
    private String descriptionText;
    private String type;
    private int priority;
    private String redirectionModule;
    /**
     * Set on the card the app adds itself for a single ad-hoc question set; never sent by the
     * server.
     */
    private transient boolean isAddHocTile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getRedirectionModule() {
        return redirectionModule;
    }

    public void setRedirectionModule(String redirectionModule) {
        this.redirectionModule = redirectionModule;
    }

    public boolean isAddHocTile() {
        return isAddHocTile;
    }

    public void setAddHocTile(boolean addHocTile) {
        isAddHocTile = addHocTile;
    }
}
