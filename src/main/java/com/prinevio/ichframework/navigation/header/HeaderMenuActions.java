package com.prinevio.ichframework.navigation.header;

import android.widget.ImageView;

/**
 * Listener a module gives the header when it sets its title: the header's info icon was tapped.
 */
public interface HeaderMenuActions {

    void onInfoClick(ImageView imageView);
}
