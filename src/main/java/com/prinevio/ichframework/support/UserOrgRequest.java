/*
 * Builds the JSON body for createAndUpdateUser: the caller fills a User and its Organization
 * through setters, and Gson writes each field under its own name.
 */
package com.prinevio.ichframework.support;

/**
 * Body of create_or_update: {"user": {"name", "email", "organization": {"name"}}}.
 */
public class UserOrgRequest {
    /**
     * Gson leaves out null fields by default, so an unset user or organization drops that key from
     * the body.
     */
    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private String name;
        private String email;
        private Organization organization;

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }
    }

    public static class Organization {
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
