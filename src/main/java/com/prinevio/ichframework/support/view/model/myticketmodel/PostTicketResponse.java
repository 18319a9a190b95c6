package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Answer of a new ticket: {"ticket": {…}}.
 */
public class PostTicketResponse {
    private Ticket ticket;

    public Ticket getTicket() {
        return ticket;
    }
}
