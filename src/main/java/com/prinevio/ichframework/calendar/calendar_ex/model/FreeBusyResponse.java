package com.prinevio.ichframework.calendar.calendar_ex.model;

/**
 * Answer of GET calendar/freebusy/slots. The message is a text when the server could not answer,
 * else a list of FreeBusyDataModel objects (left as Gson parsed them).
 */
public class FreeBusyResponse {

    private Object message;

    public Object getMessage() {
        return message;
    }
}
