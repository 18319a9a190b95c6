package com.prinevio.ichframework.familyhistory.model;

/**
 * A family member as listed: id, name and the member's JSON.
 */
public class Member {
    public String id;
    public String jsonString;
    public String familyMember;
}
