/*
 * Tests AndroidMessageConnection inside a running GameActivity: making messages, sending binary
 * and text SMS through SmsManager, an outcome decided by the SMS_SENT broadcast, a confirm dialog
 * while sendInProgress is set, and an incoming SMS. A send does not return until it is answered,
 * so every send runs on the single-thread executor while the test thread idles the main looper,
 * broadcasts SMS_SENT or clicks a dialog button. A success shows as "sent", and a refusal or
 * failed outcome as "interrupted".
 */
package com.yc.framework.plugin.gcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.HexFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import yc.gjxlqy.appyd.J2meTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import yc.gjxlqy.appyd.GameActivity;

/**
 * Message connection: new messages, text and binary SMS to the number, the SMS_SENT outcome,
 * confirmation, incoming SMS.
 */
@RunWith(J2meTestRunner.class)
public class AndroidMessageConnectionTest {
    /**
     * One thread, so sends run one at a time in the order submitted; it is shut down after each
     * test.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Activity activity;

    @Before
    public void startActivity() {
        // Every media source gets a 2000 ms duration and no preparation delay, so the shadow
        // player has media info for what the activity opens.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stop() {
        sender.shutdownNow();
        // These statics are shared by all tests and would carry a pending confirmation or result
        // into the next one.
        AndroidMessageConnection.sendInProgress = false;
        AndroidMessageConnection.sendResult = 0;
        // Stopping the manager and clearing currentActivity keep the next test from meeting this
        // test's game.
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
    }

    private Future<String> send(AndroidMessageConnection connection, Message message) {
        // The send has to wait for its answer, which this thread gives, so it runs on the executor
        // instead.
        return sender.submit((Callable<String>) () -> {
            try {
                connection.send(message);
                return "sent";
            } catch (InterruptedIOException e) {
                return "interrupted";
            }
        });
    }

    private void answerSent(int resultCode) throws InterruptedException {
        // The pause gives the sending thread time to reach its wait before the answer is
        // broadcast.
        Thread.sleep(300);
        // An ordered broadcast carries resultCode as its initial result, which is how the SMS_SENT
        // receiver gets the outcome; idling the main looper delivers it.
        activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BinaryMessage binary(AndroidMessageConnection connection) {
        // "binary" equals MessageConnection.BINARY_MESSAGE, so the cast holds.
        BinaryMessage message = (BinaryMessage) connection.newMessage("binary");
        message.setPayloadData(new byte[] {1, 2, 3});
        return message;
    }

    @Test
    public void binaryMessageGoesOutWithItsPortAndSmsSentDecidesTheOutcome() throws Exception {
        // The URL gives number 10658 and port 1234, and both must reach the data SMS.
        AndroidMessageConnection connection = new AndroidMessageConnection("sms://10658:1234");
        // A message can be given its own address apart from the connection's.
        assertTrue(connection.newMessage("text", "sms://1") instanceof TextMessage);

        Future<String> first = send(connection, binary(connection));
        answerSent(Activity.RESULT_OK);
        assertEquals("sent", first.get(5, TimeUnit.SECONDS));
        ShadowSmsManager.DataMessageParams params = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertEquals(1234, params.getDestinationPort());
        assertEquals("10658", params.getDestinationAddress());

        Future<String> second = send(connection, binary(connection));
        // A generic failure code makes the second send end in InterruptedIOException.
        answerSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("interrupted", second.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void textMessageGoesOutToTheNumberAndReturnsOnItsSmsSent() throws Exception {
        // This URL has a port too, yet the text is checked as a text SMS to the number.
        AndroidMessageConnection connection = new AndroidMessageConnection("sms://13800138000:16001");
        TextMessage message = (TextMessage) connection.newMessage("text");
        message.setPayloadText("hi");
        Future<String> sent = send(connection, message);
        answerSent(Activity.RESULT_OK);
        assertEquals("sent", sent.get(5, TimeUnit.SECONDS));
        ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000", params.getDestinationAddress());
        assertEquals("hi", params.getText());
    }

    /** The newest dialog once it is another than {@code previous} (waits up to 1 s for it). */
    private static Dialog question(Dialog previous) throws InterruptedException {
        // The looper runs between checks so that a dialog posted by the sending thread is shown;
        // 50 rounds of 20 ms make the 1 s limit.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == previous; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Once the limit passes it returns the newest dialog even if that is still previous,
        // leaving the check to the caller.
        return ShadowDialog.getLatestDialog();
    }

    private static void answer(Dialog question, int button) {
        ((AlertDialog) question).getButton(button).performClick();
        // Idling the main looper lets the click's effects reach the waiting send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileSendInProgressEachSendWaitsForItsOwnAnswerAndRefusalStopsIt() throws Exception {
        // With sendInProgress set, each send first asks for confirmation in a dialog.
        AndroidMessageConnection.sendInProgress = true;
        AndroidMessageConnection connection = new AndroidMessageConnection("sms://10658:1234");
        Future<String> first = send(connection, binary(connection));
        // Passing the dialog that is newest now makes the wait end only once the send has shown
        // one of its own.
        Dialog firstQuestion = question(ShadowDialog.getLatestDialog());
        answer(firstQuestion, DialogInterface.BUTTON_POSITIVE);
        // Even a confirmed send needs its SMS_SENT answer before it returns.
        answerSent(Activity.RESULT_OK);
        assertEquals("sent", first.get(5, TimeUnit.SECONDS));
        // Kept to show later that the refused send sent nothing.
        ShadowSmsManager.DataMessageParams sent = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();

        Future<String> refused = send(connection, binary(connection));
        Dialog secondQuestion = question(firstQuestion);
        // The second send asks again instead of reusing the first answer.
        assertNotSame(firstQuestion, secondQuestion);
        // Until the dialog is answered the send stays blocked.
        assertFalse(refused.isDone());
        answer(secondQuestion, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("interrupted", refused.get(5, TimeUnit.SECONDS));
        // The last data SMS is still the first one, so refusal sent nothing.
        assertSame(sent, shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams());
    }

    @Test
    public void anIncomingSmsReachesTheListenerAndReceive() throws Exception {
        // The URL has no number, only port 16001.
        AndroidMessageConnection connection = new AndroidMessageConnection("sms://:16001");
        MessageConnection[] told = new MessageConnection[1];
        // The one-element array lets the lambda record the connection it was told about.
        connection.setMessageListener(c -> told[0] = c);
        // A GSM SMS-DELIVER from 13800138000: no SMSC, 7-bit text "hi".
        byte[] pdu = HexFormat.of().parseHex("00040B813108108300F000006221125100000002E834");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu});
        // Delivered as an SMS_RECEIVED broadcast with the raw PDU in the pdus extra.
        activity.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called with this very connection.
        assertSame(connection, told[0]);
        // receive then hands back the parsed message with its sender and text.
        TextMessage message = (TextMessage) connection.receive();
        assertEquals("13800138000", message.getAddress());
        assertEquals("hi", message.getPayloadText());
    }
}
