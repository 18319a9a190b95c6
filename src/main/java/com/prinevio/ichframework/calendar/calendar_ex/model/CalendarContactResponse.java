package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

/**
 * Answer of GET calendar/contacts: the groups of people the patient can invite.
 */
public class CalendarContactResponse {

    private ArrayList<ContactMembersModel> message;

    public ArrayList<ContactMembersModel> getMessage() {
        return message;
    }
}
