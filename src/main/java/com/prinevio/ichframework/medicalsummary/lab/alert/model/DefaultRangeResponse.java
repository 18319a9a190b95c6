package com.prinevio.ichframework.medicalsummary.lab.alert.model;

/**
 * A lab's alert range answer: message.range.
 */
public class DefaultRangeResponse {
    private int success;
    private Message message;

    public Message getMessage() {
        return message;
    }

    /**
     * The range, null when none is set.
     */
    public static class Message {
        private Range range;

        public Range getRange() {
            return range;
        }
    }
}
