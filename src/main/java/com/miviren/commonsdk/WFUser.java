/*
 * Carries one signed-in user from the SDK to the game. Channel, token and product code are fixed
 * when the object is built. The channel user id and label stay null until their setters run, so
 * readers must allow for null. LoginTest parses the token back as JSON to check its fields.
 */
package com.miviren.commonsdk;

/**
 * A signed-in user as handed to the game: channel, login token (JSON for the game server), product code, and the
 * channel's user id and label.
 */
public class WFUser {
    private final String channel;
    private final String token;
    private final String productCode;
    private String channelUserId;
    private String channelLabel;

    public WFUser(String channel, String token, String productCode) {
        this.channel = channel;
        this.token = token;
        this.productCode = productCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }
}
