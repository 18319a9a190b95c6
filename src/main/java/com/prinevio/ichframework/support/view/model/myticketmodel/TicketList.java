/*
 * Holds the decoded answer of getRequestedTickets; MyTicketActivity turns each Item's subject and
 * status into a list row.
 */
package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.List;

/**
 * The user's tickets: {"tickets": [{"id", "subject", "status", "created_at"}]}.
 */
public class TicketList {
    private List<Item> tickets;

    public List<Item> getTickets() {
        return tickets;
    }

    public static class Item {
        private String id;
        private String subject;
        private String status;
        private String created_at;

        public String getSubject() {
            return subject;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returned as the raw JSON string, not parsed into a date.
         */
        public String getCreatedAt() {
            return created_at;
        }
    }
}
