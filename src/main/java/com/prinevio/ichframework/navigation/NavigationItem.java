package com.prinevio.ichframework.navigation;

/**
 * One row of the left drawer: the module id (BaseNavigationAdapter.TAG_*), its title, its icon and
 * the badge text shown beside it.
 */
public class NavigationItem {
    private final int id;
    private final String moduleName;
    private final int moduleIcon;
    private String batchCount;

    public NavigationItem(int id, String moduleName, int moduleIcon) {
        this.id = id;
        this.moduleName = moduleName;
        this.moduleIcon = moduleIcon;
    }

    public int getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleIcon() {
        return moduleIcon;
    }

    public String getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(String batchCount) {
        this.batchCount = batchCount;
    }
}
