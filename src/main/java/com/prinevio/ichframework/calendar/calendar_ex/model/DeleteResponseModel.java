package com.prinevio.ichframework.calendar.calendar_ex.model;

/**
 * An answer whose message is text: the deletion notice of DELETE calendar/{id}, or the file
 * address of PUT calendar/downloadICS/{id}.
 */
public class DeleteResponseModel {

    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
