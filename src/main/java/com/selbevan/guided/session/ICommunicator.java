package com.selbevan.guided.session;

/**
 * Carries messages between the guided session's step list (master) and its question pane
 * (detail); the host container implements it.
 */
public interface ICommunicator {

    void onFromMasetToDetail(Object object);

    void onDeatilToMaster(Object object);
}
