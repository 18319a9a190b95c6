/*
 * Adapts a parsed education menu item into the resource model used by submenu screens, copying its
 * fields once at construction. On top of the base model it carries a selection flag, a submenu
 * request URL and a media type. The submenu URL is what ResourcesContainerActivity tests to decide
 * whether a leaf can open.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.ichframework.education.model.BaseResourceModel;

public class SubMenuItems extends BaseResourceModel {
    private String subMenuURL;

    private boolean isSelected;
    private String mediaType;

    /**
     * Package-private, so only classes in this package build instances; the submenu URL comes from
     * the source model's request URL, and the open-icon flag goes through its setter.
     */
    SubMenuItems(EducationTopMenuItemModel mainModel, boolean isSelected) {
        type = mainModel.getType();
        this.isSelected = isSelected;
        this.subMenuURL = mainModel.getSubMenuRequestURL();
        this.imageURL = mainModel.getImageURL();
        this.mediaType = mainModel.getMediaType();
        caption = mainModel.getCaption();

        id = mainModel.getId();
        leaf = mainModel.getLeaf();
        topicId = mainModel.getTopicId();
        like = mainModel.isLike();
        dislike = mainModel.isDislike();
        favorite = mainModel.isFavorite();
        contentURL = mainModel.getContentURL();
        setShowOpenIcon(mainModel.getShowOpenIcon());
    }

    public String getSubMenuURL() {
        return subMenuURL;
    }

    public void setSubMenuURL(String url) {
        this.subMenuURL = url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
