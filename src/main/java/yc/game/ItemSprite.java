package yc.game;

import game.ui.Callback;
import game.ui.GameState;
import game.ui.Screen;

/**
 * An item drop: a blueprint found by Game.findScreen(typeItem) and its live instances, which also
 * serve as the icon source of the item's floating text.
 */
public class ItemSprite extends Screen implements Callback {
    /** Blueprint id of the item drop. */
    public static int typeItem;
    /** Blueprint id of the currency drop (EquipScreen). */
    public static int typeEquip;

    /** [7] = icon frame. */
    public short[] icons;

    @Override
    public boolean isSatisfied(GameState player) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSatisfied(GameState player) {
        throw new UnsupportedOperationException();
    }
}
