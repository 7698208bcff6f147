/*
 * Describes what the activity hosting the game lends the porting layer: ways to show views, toasts
 * and edit fields, release of its resources, the Android system services it holds, its root view
 * and its handler.
 */
package com.yc.framework.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

/**
 * What the activity that hosts the game offers the porting layer.
 */
public interface ActivityHost {
    void showView(View view);

    void registerEditText(EditText editText);

    void showToast(String text, int duration);

    void releaseResources();

    Activity getActivity();

    AudioManager getAudioManager();

    TelephonyManager getTelephonyManager();

    NotificationManager getNotificationManager();

    LocationManager getLocationManager();

    ConnectivityManager getConnectivityManager();

    View getRootView();

    /**
     * Work that must run on the activity's thread is posted here, as AndroidMessageConnection does
     * with its send confirmation.
     */
    Handler getHandler();
}
