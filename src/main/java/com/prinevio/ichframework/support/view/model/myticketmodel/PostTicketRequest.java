package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Body of a new ticket: {"ticket": {…}}.
 */
public class PostTicketRequest {
    private Ticket ticket;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
