package com.prinevio.ichframework.livehelp.common;

/**
 * A screen that gives camera views their host.
 */
public interface CameraHostProvider {
    CameraHost getCameraHost();
}
