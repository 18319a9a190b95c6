package com.prinevio.ichframework.education.ui.dynamic;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.ichframework.education.model.BaseResourceModel;

/**
 * A top-level (or tablet tree) menu entry built from a parsed menu model. Like SubMenuItems it
 * carries the request URL of its content or folder, and a selection flag; the tablet tree also
 * marks a folder once its children have been requested.
 */
public class TopMenuItems extends BaseResourceModel {
    private String subMenuURL;
    private String thumbnailURL;
    private boolean isSelected;
    private boolean isClicked;

    public TopMenuItems(EducationTopMenuItemModel mainModel) {
        this(mainModel, false);
    }

    public TopMenuItems(EducationTopMenuItemModel mainModel, boolean isSelected) {
        this.isSelected = isSelected;
        type = mainModel.getType();
        caption = mainModel.getCaption();
        id = mainModel.getId();
        leaf = mainModel.getLeaf();
        topicId = mainModel.getTopicId();
        like = mainModel.isLike();
        dislike = mainModel.isDislike();
        favorite = mainModel.isFavorite();
        imageURL = mainModel.getImageURL();
        thumbnailURL = mainModel.getImageURL();
        // the parser keeps the item's contentURL as its request URL
        subMenuURL = mainModel.getSubMenuRequestURL();
        contentURL = mainModel.getSubMenuRequestURL();
        setShowOpenIcon(mainModel.getShowOpenIcon());
    }

    public String getSubMenuURL() {
        return subMenuURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
