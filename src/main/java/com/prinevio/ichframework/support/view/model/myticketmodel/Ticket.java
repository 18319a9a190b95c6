/*
 * Serves as the ticket sent inside PostTicketRequest and as the ticket decoded from
 * PostTicketResponse, where getId is the only value read back.
 */
package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * A support ticket as it is sent; the field names are the API's.
 */
public class Ticket {
    /**
     * Gson omits null fields when writing, so only the fields a caller has set reach the request
     * body.
     */
    private String id;
    private String subject;
    private String status;
    private String requester_id;
    private String submitter_id;
    private Comment comment;
    private ArrayList<Custom_fields> custom_fields;
    private Via via;

    public String getId() {
        return id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public void setSubmitter_id(String submitter_id) {
        this.submitter_id = submitter_id;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setCustom_fields(ArrayList<Custom_fields> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setVia(Via via) {
        this.via = via;
    }
}
