package com.selbevan.vitals.tablet.adapter;

/**
 * Told when a vitals tile's "get started" (measure again with a device) is chosen.
 */
public interface RemeasureDeviceGetStartdClickListner {
}
