// Stand-in for the Urban Airship SDK's NotificationListener: the app's hook for posted and opened pushes.
package com.urbanairship.push;

/**
 * Registered with PushManager.setNotificationListener; the app's listener adds the callbacks it
 * handles.
 */
public interface NotificationListener {
}
