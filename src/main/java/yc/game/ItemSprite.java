package yc.game;

import game.ui.Callback;
import game.ui.Equipment;
import game.ui.Game;
import game.ui.GameState;
import game.ui.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * An item drop: a blueprint found by Game.findScreen(typeItem) and its live instances, which also
 * serve as the icon source of the item's floating text. A drop on the ground (flags 8 and 16;
 * sprite set 15, action 1) is picked up when the player steps on it: attrs[14] is the kind
 * (0 consumable, 1 wearable) and attrs[15] the item id.
 */
public class ItemSprite extends Screen implements Callback {
    /** Blueprint id of the item drop (past the slot numbers of Game.objects). */
    public static int typeItem = 64;
    /** Blueprint id of the currency drop (EquipScreen). */
    public static int typeEquip = 65;
    /** The player picks a drop up this close (pixels, both ways). */
    static final int REACH = 24;

    /** [7] = icon frame. */
    public short[] icons = new short[8];

    /** An inactive drop; flags 8 and 16 put it on the ground. */
    public ItemSprite() {
        attrs[6] = 15;
        attrs[7] = 1;
    }

    /** True when the player stands on the drop. */
    @Override
    public boolean isSatisfied(GameState player) {
        return hasFlag(8) && Math.abs(player.attrs[8] - attrs[8]) <= REACH && Math.abs(player.attrs[9] - attrs[9]) <= REACH;
    }

    /** The item goes to the player (wearables to the bag), with its name shown; the drop is gone. */
    @Override
    public void onSatisfied(GameState player) {
        Equipment item = Equipment.create(attrs[14], attrs[15]);
        if (attrs[14] == 1) {
            player.addToBag(item, true, this);
        } else {
            player.addItem(item, true, this);
        }
        clearFlag(8);
        clearFlag(16);
    }

    /** A drop no longer updating (picked up, or only an icon source) leaves the scene. */
    @Override
    public boolean update() {
        if (!hasFlag(8)) {
            return true;
        }
        stepAnimation();
        if (Game.player != null && isSatisfied(Game.player)) {
            onSatisfied(Game.player);
        }
        return false;
    }

    /** Drops aren't struck. */
    @Override
    public boolean isAlive() {
        return false;
    }

    /** The item's icon (item icon set, action icons[7] - 70) over the drop's glow. */
    @Override
    public void render(Graphics g, int sx, int sy) {
        if (!hasFlag(16)) {
            return;
        }
        super.render(g, sx, sy);
        Game.iconRenderers[Game.iconSetIndex].drawFrame(g, icons[7] - 70, 0, sx, sy - 14, false);
    }
}
