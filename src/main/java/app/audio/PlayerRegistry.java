/*
 * Tracks wrapped MediaPlayers in one static Vector so a single switch can pause or resume all of
 * them; each entry pairs a player with a PlayState that starts as Stop.
 */
package app.audio;

import android.media.MediaPlayer;

import java.util.Enumeration;
import java.util.Vector;

public final class PlayerRegistry {
    MediaPlayer player;
    static Vector players = new Vector();
    PlayState state;
    static boolean playing;

    private PlayerRegistry() {
        state = PlayState.Stop;
    }

    // true restarts players that should be playing, false pauses every running player
    public static void setGlobalPlaying(boolean on) {
        playing = on;
        if (on) {
            Enumeration all = players.elements();
            while (all.hasMoreElements()) {
                PlayerRegistry player = (PlayerRegistry) all.nextElement();
                // Pausing leaves state at Playing, so exactly those entries are restarted here;
                // entries already running are skipped.
                if (player.state == PlayState.Playing && !player.player.isPlaying()) {
                    player.player.start();
                }
            }
        } else {
            Enumeration all = players.elements();
            while (all.hasMoreElements()) {
                PlayerRegistry player = (PlayerRegistry) all.nextElement();
                if (player.player.isPlaying()) {
                    player.player.pause();
                }
            }
        }
    }

    @Override
    protected final void finalize()
            throws Throwable {
        super.finalize();
        // Releases the player once, removes the entry from the shared list and marks it Destroyed;
        // the null check skips all of this on a second call.
        if (player!=null){
            player.release();
            player=null;
            players.removeElement(this);
            state = PlayState.Destroyed;
        }
    }
}
