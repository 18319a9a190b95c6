/*
 * One group from CalendarContactResponse's list: its member type, the title to show and the
 * group's MembersModel entries.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

/**
 * A group of contacts of one member type ("Provider", "Patient", …) with its title.
 */
public class ContactMembersModel {

    private String memberType;
    private String title;
    /**
     * Stays null when the reply has no members key, so callers must check it before iterating.
     */
    private ArrayList<MembersModel> members;

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<MembersModel> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<MembersModel> members) {
        this.members = members;
    }
}
