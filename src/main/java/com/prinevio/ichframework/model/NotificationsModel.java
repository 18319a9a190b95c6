package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The user's notification settings as the server sends them (UserModel.notificationSettings).
 */
public class NotificationsModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
