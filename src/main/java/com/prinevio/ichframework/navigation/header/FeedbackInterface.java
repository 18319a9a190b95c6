package com.prinevio.ichframework.navigation.header;

/**
 * What the header's tools popup asks of the header: open the change-user dialog.
 */
public interface FeedbackInterface {

    void showChangeUserDialog();
}
