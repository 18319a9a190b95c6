package com.prinevio.ichframework.dashboard.helper;

/**
 * Result of a DashboardHelper request: the parsed model, or the message of the failure.
 */
public interface IDashboardCallback {
    void onResponseRecieved(Object response);

    void onError(String message);
}
