package com.selbevan.setting.ui;

/**
 * One slide of the about screen: a module's name, what it does and its picture.
 */
public class ModuleInfo {
    private final String title;
    private final String info;
    private final int moduleImage;

    public ModuleInfo(String title, String info, int moduleImage) {
        this.title = title;
        this.info = info;
        this.moduleImage = moduleImage;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public int getModuleImage() {
        return moduleImage;
    }
}
