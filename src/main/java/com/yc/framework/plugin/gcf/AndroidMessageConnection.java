/*
 * Sends WMA messages as SMS through SmsManager and blocks until the SMS_SENT broadcast reports
 * each send's outcome. The object is its own BroadcastReceiver: send() registers it for SMS_SENT
 * and setMessageListener() registers it for incoming SMS. onReceive() writes sendStatus or
 * receivedMessage, which send() and receive() then read. When the static sendInProgress flag is
 * set, send() first posts a confirmation task and waits on the static sendResult. close()
 * unregisters the receiver.
 */
package com.yc.framework.plugin.gcf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.yc.framework.core.GameManager;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Message connection that sends text and binary messages as SMS and waits on the SMS_SENT
 * broadcast for the outcome; with a listener set it also receives incoming SMS.
 */
public class AndroidMessageConnection extends BroadcastReceiver implements
        com.yc.framework.plugin.gcf.util.ManagedConnection, MessageConnection {
    private PendingIntent sentIntent;
    /**
     * onReceive writes this on the broadcast thread while the polling loop in send() reads it,
     * hence volatile; 0 means no outcome yet.
     */
    private volatile int sendStatus = 0;
    private MessageListener messageListener;
    /**
     * Only the latest incoming SMS is kept, and a new one replaces it.
     */
    private SmsMessage receivedMessage;
    private String address;

    /**
     * Shared by all instances. While it is true, every send first waits for sendResult to become
     * nonzero and needs it to be 1 to go on.
     */
    public static boolean sendInProgress = false;
    public static volatile int sendResult = 0;

    public AndroidMessageConnection(String address) {
        // Registered with GameManager as soon as it is built, before any receiver is registered.
        GameManager.getInstance().registerConnection(this);
        this.address = address;
    }

    @Override
    public void close() throws IOException {
        // Drops every registration of this receiver made by send() and setMessageListener().
        try {
            GameManager.getInstance().getHost().getActivity().unregisterReceiver(this);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    @Override
    public Message newMessage(String type) {
        return newMessage(type, null);
    }

    @Override
    public Message newMessage(String type, String address) {
        Message message = null;
        if (type.equals("text")) {
            message = new com.yc.framework.plugin.gcf.util.TextMessageInfo();

        } else if (type.equals("binary")) {
            message = new com.yc.framework.plugin.gcf.util.BinaryMessageInfo();

        } else {
            throw new IllegalArgumentException(type);
        }
        if (address != null) {
            message.setAddress(address);
        }
        // The connection's own address is applied last, so it overrides the address passed in when
        // both are set.
        if (this.address != null) {
            message.setAddress(this.address);
        }
        return message;
    }

    @Override
    public int numberOfSegments(Message msg) {
        return 1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 1 means the send was accepted and 2 means it failed; send() polls this field. An
        // incoming SMS is kept for receive() and the listener is told.
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Only the first PDU of the broadcast is decoded, so a message split across several
            // PDUs yields just its first part.
            receivedMessage = SmsMessage.createFromPdu((byte[]) ((Object[]) intent.getExtras().get("pdus"))[0]);
            if (messageListener != null) {
                messageListener.notifyIncomingMessage(this);
            }
        } else if (action.equals("SMS_SENT")) {
            if (getResultCode() == Activity.RESULT_OK) {
                sendStatus = 1;
                Log.d("WMA", "Send success.");
            } else {
                sendStatus = 2;
                Log.d("WMA", "Send fail code " + getResultCode());
            }
        }
    }

    @Override
    public Message receive() throws IOException, InterruptedIOException {
        if (receivedMessage != null) {
            // The result is always a text message. receivedMessage is not cleared, so receive()
            // returns the same SMS again until another one arrives.
            com.yc.framework.plugin.gcf.util.TextMessageInfo ret = new com.yc.framework.plugin.gcf.util.TextMessageInfo();
            ret.setAddress(receivedMessage.getDisplayOriginatingAddress());
            ret.setPayloadText(receivedMessage.getDisplayMessageBody());
            return ret;
        } else {
            return null;
        }

    }

    @Override
    public void send(Message msg) throws IOException, InterruptedIOException {
        int port = 0;
        if (sendInProgress == true) {
            synchronized (this) {
                GameManager
                        .getInstance()
                        .getHost()
                        .getHandler()
                        .post(new SendConfirmTask(this));
                // wait(200) releases the monitor between checks. Nothing here resets sendResult,
                // so once it is nonzero, later sends pass straight through.
                while (sendResult == 0) {
                    try {
                        wait(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (sendResult != 1) {
                    throw new InterruptedIOException();
                }
            }

        }

        Activity mainActivity = GameManager.getInstance().getHost().getActivity();
        // Reset before the receiver is registered, so the outcome of an earlier send cannot end
        // this send's wait.
        sendStatus = 0;
        sentIntent = PendingIntent.getBroadcast(mainActivity, 0, new Intent("SMS_SENT"), 0);
        mainActivity.registerReceiver(this, new IntentFilter("SMS_SENT"));
        if (msg != null && msg.getAddress().startsWith("sms://")) {
            msg.setAddress(msg.getAddress().substring(6));
        } else {
            Log.w("WMA", "Send invalid sms " + msg.getAddress() + " .");
        }
        if (msg instanceof com.yc.framework.plugin.gcf.util.TextMessageInfo) {
            TextMessage tmsg = (TextMessage) msg;
            String add = tmsg.getAddress();
            // Text messages ignore any port and send only to the number before the first colon.
            SmsManager.getDefault().sendTextMessage(add.split(":")[0], null, tmsg.getPayloadText(),
                    sentIntent, null);
        } else if (msg instanceof com.yc.framework.plugin.gcf.util.BinaryMessageInfo) {
            BinaryMessage bmsg = (BinaryMessage) msg;
            String add = bmsg.getAddress();
            // The port comes from the text after the first colon, 0 to 65535 as the short's
            // unsigned value. The number before it is the destination.
            int seqNum = add.indexOf(":");
            if (seqNum != -1) {
                port = Integer.parseInt(add.substring(seqNum + 1));
            }
            String address = add.split(":")[0];
            byte[] payloadData = bmsg.getPayloadData();
            SmsManager.getDefault().sendDataMessage(address, null, (short) port, payloadData,
                    sentIntent, null);
            Log.d("WMA", "Send " + payloadData + " to " + address);
        }

        // Waits for onReceive to set sendStatus from the SMS_SENT broadcast.
        synchronized (this) {
            while (sendStatus == 0) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        // Any outcome other than success, as recorded by onReceive, surfaces as an
        // InterruptedIOException.
        if (sendStatus == 2) {
            throw new InterruptedIOException();
        }
    }

    @Override
    public void setMessageListener(MessageListener listener) throws IOException {
        this.messageListener = listener;
        if (listener != null) {
            // Each non-null listener registers the receiver again. Passing null clears the
            // listener but keeps any earlier registration.
            GameManager.getInstance().getHost().getActivity().registerReceiver(this,
                    new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

}
