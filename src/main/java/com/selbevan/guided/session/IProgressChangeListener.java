package com.selbevan.guided.session;

/**
 * Told the session's progress when a step is done; the host container implements it.
 */
public interface IProgressChangeListener {

    void onProgressChange(String progress);
}
