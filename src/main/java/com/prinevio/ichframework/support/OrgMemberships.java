/*
 * Holds the decoded answer of getUserOrgMembership: Gson fills the list from the
 * organization_memberships key, and each id can go to deleteMembership.
 */
package com.prinevio.ichframework.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's organisation memberships: {"organization_memberships": [{"id", …}]}.
 */
public class OrgMemberships {
    @SerializedName("organization_memberships")
    private List<Membership> memberships;

    /**
     * The list is null when the answer lacks that key.
     */
    public List<Membership> getMemberships() {
        return memberships;
    }

    public static class Membership {
        private String id;

        public String getId() {
            return id;
        }
    }
}
