package com.prinevio.ichframework.livehelp.conferecing;

/**
 * Told when the conference's participants change.
 */
public interface INotifyListener {
    void updateOnNotify();
}
