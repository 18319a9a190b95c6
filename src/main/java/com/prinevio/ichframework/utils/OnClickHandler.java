package com.prinevio.ichframework.utils;

/**
 * Called back when the user closes a message dialog (Utils.showCustomDialog), so the screen can go
 * on, e.g. finish itself.
 */
public interface OnClickHandler {
    void handleOnClick();
}
