/*
 * Holds a single channel id with a getter and setter and nothing else.
 */
package com.norbetec.model;

public class ChannelModel {
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
