/*
 * Maps only the message array of a calendar GET answer; the success flag has no field here.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

/**
 * Answer of GET calendar: {"success":1,"message":[event, …]}.
 */
public class GetEventAppointmentResponse {

    private ArrayList<GetEventAppointmentModel> message;

    public ArrayList<GetEventAppointmentModel> getMessage() {
        return message;
    }
}
