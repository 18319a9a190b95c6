package com.selbevan.cigna.callback;

/**
 * A dashboard card reports here when its request has answered; the dashboard hides its loader
 * once every card has reported.
 */
public interface ILoaderCallback {
    void showLoading(boolean isLoading);
}
