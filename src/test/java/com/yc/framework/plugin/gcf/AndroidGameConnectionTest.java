package com.yc.framework.plugin.gcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.wireless.messaging.BinaryGameInfo;
import javax.wireless.messaging.TextGameInfo;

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

/** Message connection: new messages, binary SMS with its port, the SMS_SENT outcome, confirmation. */
@RunWith(J2meTestRunner.class)
public class AndroidGameConnectionTest {
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Activity activity;

    @Before
    public void startActivity() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stop() {
        sender.shutdownNow();
        AndroidGameConnection.sendInProgress = false;
        AndroidGameConnection.sendResult = 0;
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
    }

    private Future<String> send(AndroidGameConnection connection, BinaryGameInfo message) {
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
        Thread.sleep(300);
        activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BinaryGameInfo binary(AndroidGameConnection connection) {
        BinaryGameInfo message = (BinaryGameInfo) connection.newMessage("binary");
        message.setPayloadData(new byte[] {1, 2, 3});
        return message;
    }

    @Test
    public void binaryMessageGoesOutWithItsPortAndSmsSentDecidesTheOutcome() throws Exception {
        AndroidGameConnection connection = new AndroidGameConnection("sms://10658:1234");
        assertTrue(connection.newMessage("text", "sms://1") instanceof TextGameInfo);

        Future<String> first = send(connection, binary(connection));
        answerSent(Activity.RESULT_OK);
        assertEquals("sent", first.get(5, TimeUnit.SECONDS));
        ShadowSmsManager.DataMessageParams params = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertEquals(1234, params.getDestinationPort());
        assertEquals("10658:1234", params.getDestinationAddress());

        Future<String> second = send(connection, binary(connection));
        answerSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("interrupted", second.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void whileSendInProgressTheUserConfirmsFirstAndRefusalStopsTheSend() throws Exception {
        ShadowSmsManager.DataMessageParams before = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        AndroidGameConnection.sendInProgress = true;
        AndroidGameConnection connection = new AndroidGameConnection("sms://10658:1234");
        Future<String> refused = send(connection, binary(connection));
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("interrupted", refused.get(5, TimeUnit.SECONDS));
        assertEquals(2, AndroidGameConnection.sendResult);
        assertSame(before, shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams());
    }
}
