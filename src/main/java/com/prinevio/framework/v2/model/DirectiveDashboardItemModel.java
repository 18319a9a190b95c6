package com.prinevio.framework.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The directive dashboard's cards as parsed from the dashboard reply; hasError is set when the
 * reply could not be read.
 */
public class DirectiveDashboardItemModel {

    private boolean hasError;
    private List<DirectiveDashboardModel> directiveDashboardItems = new ArrayList<>();

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public List<DirectiveDashboardModel> getDirectiveDashboardItems() {
        return directiveDashboardItems;
    }
}
