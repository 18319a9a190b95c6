package com.prinevio.ichframework.network.helper;

/**
 * Receives upload progress of a request body, as a percentage from 0 to 100.
 */
public interface IProrgressListener {
    void updateProgress(int progress);
}
