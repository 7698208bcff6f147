package yc.game;

import game.ui.Game;
import game.ui.GameState;
import game.ui.Screen;

/**
 * A silver (currency) drop. Its own attrs hold [14] kind 0 and [15] the amount; its position is
 * in Screen's attrs. On the ground (flags 8 and 16; sprite set 15, action 0) it is picked up
 * when the player steps on it.
 */
public class EquipScreen extends Screen {
    /** Hides Screen.attrs: the amount in [15] needs an int. */
    public int[] attrs = new int[36];

    /** An inactive drop; flags 8 and 16 put it on the ground. */
    public EquipScreen() {
        super.attrs[6] = 15;
    }

    /** Gives the amount to the player; the drop is gone. */
    public void bind(GameState player) {
        player.addSilver(attrs[15], null);
        clearFlag(8);
        clearFlag(16);
    }

    /** Picked up when the player stands on it; gone (true) once given. */
    @Override
    public boolean update() {
        if (!hasFlag(8)) {
            return true;
        }
        stepAnimation();
        GameState player = Game.player;
        short[] at = super.attrs;
        if (player != null && Math.abs(player.attrs[8] - at[8]) <= ItemSprite.REACH && Math.abs(player.attrs[9] - at[9]) <= ItemSprite.REACH) {
            bind(player);
        }
        return false;
    }

    /** Drops aren't struck. */
    @Override
    public boolean isAlive() {
        return false;
    }
}
