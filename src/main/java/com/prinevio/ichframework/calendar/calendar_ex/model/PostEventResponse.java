package com.prinevio.ichframework.calendar.calendar_ex.model;

/**
 * Answer of POST and PATCH calendar: {"success":1,"message":the stored event}.
 */
public class PostEventResponse {

    private int success;
    private GetEventAppointmentModel message;

    public int getSuccess() {
        return success;
    }

    public GetEventAppointmentModel getMessage() {
        return message;
    }
}
