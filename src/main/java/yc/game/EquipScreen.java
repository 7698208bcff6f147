package yc.game;

import game.ui.GameState;
import game.ui.Screen;

/**
 * A silver (currency) drop. Its own attrs hold [14] kind 0 and [15] the amount.
 */
public class EquipScreen extends Screen {
    /** Hides Screen.attrs: the amount in [15] needs an int. */
    public int[] attrs;

    /** Gives the amount to the player. */
    public void bind(GameState player) {
        throw new UnsupportedOperationException();
    }
}
