package com.prinevio.ichframework.dashboard.model;

import java.io.Serializable;

/**
 * Unread counts of the modules, as the server sends them.
 */
public class Badge implements Serializable {
    private static final long serialVersionUID = 1L;
}
