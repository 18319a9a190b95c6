/*
 * Holds the decoded answer of createAndUpdateUser; its user carries the support id.
 */
package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Answer of create_or_update: {"user": {…}}.
 */
public class ZendeskUserResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
