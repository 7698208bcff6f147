/*
 * Holds a text message's address and payload text as given to the setters. Both stay null until
 * set, and neither value is checked.
 */
package com.yc.framework.plugin.gcf.util;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public final class TextMessageInfo implements TextMessage {
    private String payloadText;
    private String address;

    public TextMessageInfo() {
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final String getPayloadText() {
        return this.payloadText;
    }

    @Override
    public final Date getTimestamp() {
        // Each call reads the current clock, so the timestamp moves between calls and is not tied
        // to when the message was built.
        return new Date(System.currentTimeMillis());
    }

    @Override
    public final void setAddress(String address) {
        this.address = address;
    }

    @Override
    public final void setPayloadText(String payloadText) {
        this.payloadText = payloadText;
    }
}
