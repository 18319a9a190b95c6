/*
 * Education top-menu item that extends BaseResourceModel with a sub-menu request URL, a content
 * description and a media type. Each field has a plain getter and setter that store and return the
 * value unchanged, null included.
 */
package com.prinevio.framework.v2.model;

import com.prinevio.ichframework.education.model.BaseResourceModel;

public class EducationTopMenuItemModel extends BaseResourceModel {

    private String subMenuRequestURL;

    private String contentDescription;

    private String mediaType;

    public String getSubMenuRequestURL() {
        return subMenuRequestURL;
    }

    public void setSubMenuRequestURL(String subMenuRequestURL) {
        this.subMenuRequestURL = subMenuRequestURL;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
