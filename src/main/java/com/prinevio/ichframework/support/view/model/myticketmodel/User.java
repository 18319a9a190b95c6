package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * The signed-in patient as the support organisation knows them; the id is the requester and
 * submitter of their tickets.
 */
public class User {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
