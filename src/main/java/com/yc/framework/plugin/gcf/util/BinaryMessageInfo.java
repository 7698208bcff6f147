/*
 * Holds a binary message's address and payload as set by the setters. Both stay null until set,
 * and the array is stored by reference, not copied.
 */
package com.yc.framework.plugin.gcf.util;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;

public final class BinaryMessageInfo implements BinaryMessage {
    private String address;
    private byte[] payloadData;

    public BinaryMessageInfo() {
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final byte[] getPayloadData() {
        return this.payloadData;
    }

    @Override
    public final Date getTimestamp() {
        // Each call builds a new Date from the current clock rather than returning a stored send
        // or receive time.
        return new Date(System.currentTimeMillis());
    }

    @Override
    public final void setAddress(String address) {
        this.address = address;
    }

    @Override
    public final void setPayloadData(byte[] payloadData) {
        this.payloadData = payloadData;
    }
}
