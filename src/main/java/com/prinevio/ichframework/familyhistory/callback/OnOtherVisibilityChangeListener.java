package com.prinevio.ichframework.familyhistory.callback;

/**
 * Told whether the "other" text field should show, as the "other" choice is picked or cleared.
 */
public interface OnOtherVisibilityChangeListener {
    void setOtherVisibility(boolean status);
}
