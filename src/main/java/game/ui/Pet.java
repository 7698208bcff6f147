package game.ui;

import java.util.Vector;

/**
 * The companion spirit that follows the player and can be mounted.
 */
public class Pet extends Screen {
    /** Callback entries; the player runs the first satisfied one when pressing attack. */
    public static Vector pendingCallbacks = new Vector();
    /** Sprite id per pet selection 0..4. */
    public static short[] petIds;

    public boolean isMounted;
    public boolean fed;

    /** Follows the player's level. */
    public void setLevel(short level) {
        throw new UnsupportedOperationException();
    }

    public void selectPet(int index) {
        throw new UnsupportedOperationException();
    }
}
