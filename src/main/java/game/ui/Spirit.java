package game.ui;

/**
 * An object that is triggered by a hit instead of being damaged.
 */
public class Spirit extends Screen {
    public void trigger() {
        throw new UnsupportedOperationException();
    }
}
