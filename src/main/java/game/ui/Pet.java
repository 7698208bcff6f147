package game.ui;

import java.util.Vector;

/**
 * The companion spirit that follows the player and can be mounted. Mounted, it stays under the
 * player; otherwise it walks after the player. Its level follows the player's. States: 7 follow
 * (or carry), 8 its action: it strikes the enemies in its reach, then follows again. Sprite sets
 * Pet.petIds (actions 0 idle, 1 walk, 2 action).
 */
public class Pet extends Screen {
    /** Callback entries; the player runs the first satisfied one when pressing attack. */
    public static Vector pendingCallbacks = new Vector();
    /** Sprite id per pet selection 0..4. */
    public static short[] petIds = {1, 2, 3, 4, 5};
    /** Walking speed and the distance it keeps behind the player. */
    private static final int SPEED = 4;
    private static final int BEHIND = 40;

    public boolean isMounted;
    public boolean fed;

    public Pet() {
        attrs[6] = petIds[0];
        attrs[3] = 7;
        attrs[16] = 1;
        flip = 1;
        stats = new int[54];
        setLevel((short) 1);
        setFlag(8);
        setFlag(16);
    }

    /** Follows the player's level: max HP 100 + 20 per level (refilled), attack 10 + 4 per level. */
    public void setLevel(short level) {
        stats[0] = level;
        stats[3] = 100 + 20 * level;
        stats[2] = stats[3];
        stats[6] = 10 + 4 * level;
    }

    /** Takes pet selection {@code index}: its sprite set and kind (stats[14]). */
    public void selectPet(int index) {
        attrs[6] = petIds[index];
        stats[14] = index;
    }

    @Override
    public void applyAnimation() {
        setFrame(attrs[3] == 8 ? (short) 2 : (short) 0);
    }

    /** A hidden pet (dismounted) keeps its slot and does nothing. */
    @Override
    public boolean update() {
        if (hasFlag(8192) || !hasFlag(8)) {
            return false;
        }
        stepAnimation();
        GameState player = Game.player;
        if (player == null) {
            return false;
        }
        if (attrs[3] == 8) {
            if (canAttack() && hasTarget()) {
                strike();
            }
            if (isAnimationDone()) {
                setState((short) 7);
            }
        }
        if (isMounted) {
            flip = player.attrs[16];
            facingDir = flip;
            refreshSprite();
            setPosition(player.attrs[8], (short) (player.attrs[9] - 10));
        } else if (attrs[3] == 7) {
            follow(player);
        }
        return false;
    }

    /** Hits each enemy in its reach for its attack. */
    private void strike() {
        comboHits++;
        for (int i = 0; i < Game.objects.length; i++) {
            Screen s = Game.objects[i];
            if (s instanceof Monster && s.isAlive() && s.canAct() && isInLane(s)) {
                s.receiveAttack(this, stats[6]);
            }
        }
    }

    /** Walks to its place behind the player. */
    private void follow(GameState player) {
        int goalX = player.attrs[8] + (player.attrs[16] == 0 ? BEHIND : -BEHIND);
        int dx = goalX - attrs[8];
        int dy = player.attrs[9] - 2 - attrs[9];
        short action = 0;
        if (Math.abs(dx) > SPEED || Math.abs(dy) > SPEED) {
            action = 1;
            attrs[8] += Math.abs(dx) > SPEED ? (dx > 0 ? SPEED : -SPEED) : 0;
            attrs[9] += Math.abs(dy) > SPEED ? (dy > 0 ? SPEED : -SPEED) : 0;
            flip = dx < 0 ? (short) 0 : (short) 1;
            facingDir = flip;
            refreshSprite();
        }
        if (attrs[7] != action) {
            setFrame(action);
        }
    }

    /** A pet is no combatant: strikes pass it by. */
    @Override
    public boolean isAlive() {
        return false;
    }
}
