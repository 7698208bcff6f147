package game.ui;

import yc.game.EquipScreen;
import yc.game.ItemSprite;

/**
 * An enemy. It walks up to the player in the player's lane, attacks when in reach and its pause
 * is over, reacts to hits and dies: a kill counts (Game.killCount, achievement 9), gives the
 * player experience and drops silver (EquipScreen) or an item (ItemSprite). States: 0 idle,
 * 1 walk, 2 attack, 10 evade, 12..16 hit reactions (14..16 push it back), 18 dying.
 */
public class Monster extends Screen {
    /**
     * Per kind: max HP, attack, defence, evasion %, experience, silver dropped, walk speed, the
     * distance it keeps from the player.
     */
    private static final short[][] KINDS = {
        {800, 160, 10, 5, 80, 20, 2, 40},
        {1400, 200, 20, 10, 140, 35, 2, 40},
        {3000, 260, 40, 10, 300, 80, 1, 40},
    };
    /** Actions of the enemy sets: by state 0 idle, 1 walk, 2 attack, 10 evade, 12..16 hurt, 18 dying. */
    private static final short ACTION_IDLE = 0;
    private static final short ACTION_WALK = 1;
    private static final short ACTION_ATTACK = 2;
    private static final short ACTION_HURT = 3;
    private static final short ACTION_DEAD = 4;
    private static final short ACTION_EVADE = 5;
    /** It notices the player this close. */
    private static final int SIGHT = 400;

    /** Set per hit when the hit was critical. */
    public boolean isCritical;
    /** An evading monster whose y differs from this takes an extra hit. */
    public short lastY;

    private final int exp;
    private final int silver;
    private final int speed;
    private final int keepDistance;
    /** Ticks before it may attack again. */
    private int pause;

    public Monster(int kind, int x, int y) {
        this(kind, x, y, 10, KINDS);
    }

    /** An enemy of sprite set {@code sprite} with the values of row {@code kind} of {@code kinds}. */
    Monster(int kind, int x, int y, int sprite, short[][] kinds) {
        short[] k = kinds[kind];
        attrs[6] = (short) sprite;
        attrs[8] = (short) x;
        attrs[9] = (short) y;
        lastY = (short) y;
        stats = new int[54];
        stats[0] = kind + 1;
        stats[2] = k[0];
        stats[3] = k[0];
        stats[6] = k[1];
        stats[7] = k[2];
        stats[13] = k[3];
        exp = k[4];
        silver = k[5];
        speed = k[6];
        keepDistance = k[7];
        pause = 20;
        setFlag(8);
        setFlag(16);
    }

    @Override
    public void applyAnimation() {
        short action;
        if (attrs[3] == 1) {
            action = ACTION_WALK;
        } else if (attrs[3] == 2) {
            action = ACTION_ATTACK;
        } else if (attrs[3] == 10) {
            action = ACTION_EVADE;
        } else if (attrs[3] >= 12 && attrs[3] <= 16) {
            action = ACTION_HURT;
        } else if (attrs[3] == 18) {
            action = ACTION_DEAD;
        } else {
            action = ACTION_IDLE;
        }
        setFrame(action);
    }

    /** A dying enemy plays its last action and is then removed (true). */
    @Override
    public boolean update() {
        stepAnimation();
        if (hasFlag(16384)) {
            return isAnimationDone();
        }
        if (pause > 0) {
            pause--;
        }
        GameState player = Game.player;
        switch (attrs[3]) {
            case 2:
                if (canAttack() && hasTarget()) {
                    strike(player);
                }
                if (isAnimationDone()) {
                    pause = 30;
                    setState((short) 0);
                }
                break;
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (attrs[3] >= 14) {
                    stepMove(attrs[16] == 0 ? (short) 1 : (short) 0, 2, 2);
                }
                if (isAnimationDone()) {
                    setState((short) 0);
                }
                break;
            default:
                approach(player);
                break;
        }
        lastY = attrs[9];
        return false;
    }

    /**
     * A striking frame: types 6 and 7 fire a projectile at the frame's height, others hit the
     * player when in reach.
     */
    private void strike(GameState player) {
        int type = getAttackType();
        comboHits++;
        if (type == 6 || type == 7) {
            Projectiles.spawn((short) getFrameSpan(), this);
        } else if (player != null && isInLane(player) && player.canAct()) {
            player.receiveAttack(this, stats[6]);
        }
    }

    /** Turns to the player and walks to its side, or attacks once there. */
    private void approach(GameState player) {
        if (player == null || player.hasFlag(16384) || player.hasFlag(8192)) {
            idle();
            return;
        }
        int dx = player.attrs[8] - attrs[8];
        int dy = player.attrs[9] - attrs[9];
        if (Math.abs(dx) > SIGHT) {
            idle();
            return;
        }
        flip = directionTo(attrs[8], player.attrs[8]);
        facingDir = flip;
        int goalX = player.attrs[8] - (dx < 0 ? -keepDistance : keepDistance);
        int stepX = Math.abs(goalX - attrs[8]) > speed ? (goalX > attrs[8] ? 1 : -1) : 0;
        int stepY = Math.abs(dy) > speed ? (dy > 0 ? 1 : -1) : 0;
        if (stepX == 0 && stepY == 0) {
            refreshSprite();
            if (pause == 0) {
                setState((short) 2);
            } else {
                idle();
            }
            return;
        }
        short direction = stepY == 0 ? (stepX < 0 ? (short) 0 : (short) 1)
                : stepX == 0 ? (stepY < 0 ? (short) 2 : (short) 3)
                : stepY < 0 ? (stepX < 0 ? (short) 4 : (short) 5) : (stepX < 0 ? (short) 6 : (short) 7);
        if (attrs[3] != 1) {
            setState((short) 1);
        }
        refreshSprite();
        stepMove(direction, speed, speed);
    }

    private void idle() {
        if (attrs[3] != 0) {
            setState((short) 0);
        }
    }

    /** Crits show as type 7 numbers. At 0 HP it dies. */
    @Override
    public boolean receiveAttack(Screen attacker, int damage) {
        if (hasFlag(8192) || hasFlag(16384) || damage <= 0) {
            return false;
        }
        damage -= stats[7];
        if (damage < 1) {
            damage = 1;
        }
        stats[2] -= damage;
        Game.effects.addElement(new FloatingText(isCritical ? 7 : 2, damage, attrs[8], attrs[9]));
        if (stats[2] <= 0) {
            die();
        }
        return true;
    }

    /** Counts the kill, gives the player its experience and drops its loot. */
    private void die() {
        stats[2] = 0;
        setState((short) 18);
        setFlag(16384);
        Game.killCount++;
        Achievements.checkAchievement((byte) 9);
        if (Game.player != null) {
            Game.player.addExp(exp);
        }
        drop(attrs[8], attrs[9], silver);
    }

    /**
     * Leaves loot at (x, y) in Game.objects: half the time {@code silver} silver, otherwise an
     * item (mostly a potion, HP 0..2 or MP 3..5, else a piece of equipment 0..41).
     */
    static void drop(int x, int y, int silver) {
        Screen loot;
        if (Rng.chance(50)) {
            EquipScreen coins = new EquipScreen();
            coins.attrs[15] = silver;
            loot = coins;
        } else {
            ItemSprite item = new ItemSprite();
            boolean potion = Rng.chance(80);
            short id = (short) (potion ? Rng.nextInt(6) : Rng.nextInt(42));
            item.attrs[14] = potion ? (short) 0 : (short) 1;
            item.attrs[15] = id;
            item.icons[7] = (short) ((potion ? EquipData.consumableInfo : EquipData.wearableInfo)[id][0] + 70);
            loot = item;
        }
        int slot = Game.findFreeSlot();
        if (slot == -1) {
            return;
        }
        loot.setPosition((short) x, (short) y);
        loot.setFlag(8);
        loot.setFlag(16);
        Game.objects[slot] = loot;
        ((Screen) loot).attrs[1] = (short) slot;
    }
}
