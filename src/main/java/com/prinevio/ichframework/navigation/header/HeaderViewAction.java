package com.prinevio.ichframework.navigation.header;

import android.view.View;

/**
 * Header clicks as the header hands them to the screen in front: the left and right menus, the
 * title and the title's info icon.
 */
public interface HeaderViewAction {

    void onLeftMenuSelected();

    void onRightMenuSelected();

    void onTitleViewSelected();

    void onHeaderInfoSelected(View view);
}
