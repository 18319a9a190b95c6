package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * Where a ticket came from ({"channel": "mobile"}).
 */
public class Via {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
