/*
 * Keeps one shared instance that holds the host, the URL opener and the running MIDlet, and moves
 * that MIDlet through start, pause, resume and stop. Pause and resume act only when the paused
 * flag differs from the request, so repeated calls do nothing, and each one tells the game-state
 * listeners through ProcessMonitor. Stop destroys the MIDlet and then closes every connection
 * registered with it.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.util.Log;

import com.yc.framework.api.ActivityHost;
import com.yc.framework.api.UrlOpener;
import com.yc.framework.plugin.gcf.util.ManagedConnection;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import game.ui.GameMidlet;

/**
 * Holds the host and drives the MIDlet's life: start, pause, resume and stop. Connections
 * registered with it are closed when the game stops.
 */
public final class GameManager {
    private static final GameManager instance = new GameManager();
    static Activity activity;

    private ActivityHost host;
    private UrlOpener urlOpener;
    private MIDlet midlet;
    private boolean paused;
    private final Vector connections = new Vector();

    private GameManager() {
    }

    public static GameManager getInstance() {
        return instance;
    }

    public static void setActivity(final Activity a) {
        activity = a;
    }

    public void setHost(final ActivityHost host) {
        this.host = host;
    }

    public ActivityHost getHost() {
        return host;
    }

    public void setUrlOpener(final UrlOpener urlOpener) {
        this.urlOpener = urlOpener;
    }

    /** The running MIDlet, or null before start and after stop. */
    public Object getState() {
        return midlet;
    }

    public void start() {
        // Each call makes a fresh GameMidlet, and it is stored in GameMidlet.midlet before
        // startApp runs.
        final GameMidlet m = new GameMidlet();
        GameMidlet.midlet = m;
        midlet = m;
        paused = false;
        m.startApp();
    }

    public void pause() {
        if (midlet != null && !paused) {
            paused = true;
            midlet.pauseApp();
            ProcessMonitor.gameStateChanged(true);
        }
    }

    public void resume() {
        if (midlet != null && paused) {
            paused = false;
            midlet.startApp();
            ProcessMonitor.gameStateChanged(false);
        }
    }

    public void stop() {
        // The field is cleared before destroyApp, so getState already returns null during teardown
        // and a second stop skips destroyApp.
        final MIDlet m = midlet;
        midlet = null;
        if (m != null) {
            m.destroyApp(true);
        }
        for (int i = 0; i < connections.size(); i++) {
            try {
                ((ManagedConnection) connections.elementAt(i)).close();
            } catch (IOException e) {
                Log.w("GameManager", "Closing a connection failed.", e);
            }
        }
        // Emptied after closing, so a later stop does not close the same connections again.
        connections.removeAllElements();
    }

    public void registerConnection(final ManagedConnection connection) {
        connections.addElement(connection);
    }
}
