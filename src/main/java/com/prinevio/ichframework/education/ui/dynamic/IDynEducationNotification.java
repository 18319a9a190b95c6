/*
 * Callbacks by which education menu screens report selections, favourite taps and back navigation
 * to their host.
 */
package com.prinevio.ichframework.education.ui.dynamic;

public interface IDynEducationNotification {

    void notifyTopMenuSelection(TopMenuItems item);
    void notifySubMenuSelection(SubMenuItems item);
    void onFavClick();
    void notifyOnBackKeyListner(int index);
}
