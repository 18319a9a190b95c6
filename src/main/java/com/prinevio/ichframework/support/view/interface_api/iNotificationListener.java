package com.prinevio.ichframework.support.view.interface_api;

/**
 * Tells the ticket screen that an attachment was removed from its strip.
 */
public interface iNotificationListener {
    void callback(int messageId);
}
