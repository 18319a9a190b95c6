package com.prinevio.ichframework.dashboard.helper;

/**
 * The answer of a DashboardHelper request: the parsed object, or the server's message on failure.
 */
public interface IDashboardCallback {
    void onResponseRecieved(Object response);

    void onError(String message);
}
