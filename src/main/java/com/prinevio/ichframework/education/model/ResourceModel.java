/*
 * Holds a list of BaseResourceModel entries behind a plain getter and setter.
 */
package com.prinevio.ichframework.education.model;

import java.util.List;

public class ResourceModel {
    List<BaseResourceModel> resourceModelList;

    public List<BaseResourceModel> getResourceModelList() {
        return resourceModelList;
    }

    public void setResourceModelList(List<BaseResourceModel> resourceModelList) {
        this.resourceModelList = resourceModelList;
    }
}
