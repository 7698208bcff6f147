package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor in a scene: the player (GameState), monsters, the pet, triggers and item
 * drops. It carries the actor's data record (attrs), its numbers (stats), flag bits, its state and
 * the sprite and movement helpers. Subclasses override the lifecycle methods they need.
 */
public class Screen {
    /**
     * Flag bits: 8 updating, 16 visible/alive, 2048 walk-to-goal lock, 8192 hidden and
     * invulnerable, 16384 dead.
     */
    private int flags;

    /**
     * Number of actors currently holding the walk-to-goal lock (flag 2048).
     */
    public static int lockCount;
    /**
     * Collision tiles shared by trigger actors; the first row returned by SkillHotkey.getTiles().
     */
    public static byte[] tileData;

    /**
     * Per-actor data record: 1 own index in Game.objects, 3 state, 4 slide (100 while a
     * knock-back runs), 6 sprite id, 7 action, 8/9 world x/y, 15 facing, 16 flip/side; the rest
     * come from the scene data.
     */
    public short[] attrs;
    /**
     * Numbers of the actor: 0 level, 2/3 HP and max HP, 4/5 MP and max MP, 6 attack, 7 defence,
     * 8 crit, 13 evasion and so on (GameState lists them).
     */
    public int[] stats;
    /**
     * Scene parameters of the actor as read from the scene data.
     */
    public short[] params;
    /**
     * Frame cursor of the current animation: [0] frame index, [1] sub-tick.
     */
    public short[] extras;
    /**
     * Frame data of the current sprite, from IconRenderer.getFrames().
     */
    public short[][] spriteFrames;
    public short facingDir;
    public short flip;
    public short nextFacing;
    public short oldState;
    public short prevState;
    public short requestedState;
    /**
     * Ticks spent in the current state.
     */
    public int stateTicks;
    /**
     * Target of the scripted walk (state 100).
     */
    public short goalX;
    public short goalY;
    /**
     * Failed steps of the scripted walk; 4 gives up.
     */
    public int stuckCount;
    /**
     * Leading edge of the actor after the last stepMove().
     */
    public int boundX;
    public int boundY;
    public int dragStart;

    public Screen() {
        attrs = new short[36];
        extras = new short[2];
    }

    public final boolean hasFlag(int bit) {
        return (flags & bit) != 0;
    }

    public final void setFlag(int bit) {
        flags |= bit;
    }

    public final void clearFlag(int bit) {
        flags &= ~bit;
    }

    /** Actors within this many pixels of depth (y) are in the same lane. */
    static final int LANE = 14;
    /** Per facing direction 0..7 (left, right, up, down, up-left, up-right, down-left, down-right). */
    private static final int[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
    private static final int[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};

    /** Hits landed by the current attack; resetCombo() clears it. */
    protected int comboHits;
    /** Set when the action has played to its end (stepAnimation() then holds its last frame). */
    private boolean animationEnded;

    /**
     * Selects action frame into attrs[7] and restarts the animation.
     */
    public void setFrame(short frame) {
        attrs[7] = frame;
        extras[0] = 0;
        extras[1] = 0;
        animationEnded = false;
    }

    /** True once the current action has played to its end (its last frame shown its full time). */
    public boolean isAnimationDone() {
        return animationEnded;
    }

    /**
     * One animation tick of the current action, run at the start of the actor's update(). When
     * the action has shown its last frame its full time, the first tick past it keeps that frame
     * and marks the action done; the next one starts it again.
     */
    protected void stepAnimation() {
        short[] next = {extras[0], extras[1]};
        getSprite().advance(attrs[7], next);
        if (next[0] == 0 && next[1] == 0 && !animationEnded) {
            animationEnded = true;
            return;
        }
        animationEnded = false;
        extras[0] = next[0];
        extras[1] = next[1];
    }

    /** Applies facingDir and flip to attrs[15] and attrs[16]. */
    public void refreshSprite() {
        attrs[15] = facingDir;
        attrs[16] = flip;
    }

    /** Puts the leading edge back on the actor after a state or direction change. */
    public void resetTarget() {
        boundX = attrs[8];
        boundY = attrs[9];
    }

    /** Keeps the state that is about to be left in oldState. */
    public void cacheState() {
        oldState = attrs[3];
    }

    /** Keeps HP and MP within 0 and their maximums. */
    public void refreshStats() {
        if (stats[2] > stats[3]) {
            stats[2] = stats[3];
        }
        if (stats[4] > stats[5]) {
            stats[4] = stats[5];
        }
        if (stats[4] < 0) {
            stats[4] = 0;
        }
    }

    /** True on a frame that strikes (its state value is above 0). */
    public boolean canAttack() {
        return getAttackType() > 0;
    }

    /** The state value of the current frame: the attack type, 0 when the frame doesn't strike. */
    public int getAttackType() {
        return getSprite().getState(attrs[7], extras[0]);
    }

    /** Chance numerator of a strike landing (see getArmor()): 100, every strike in reach lands. */
    public int getRange() {
        return 100;
    }

    /** Chance denominator a strike against this actor is rolled with. */
    public int getArmor() {
        return 100;
    }

    /** True while the current attack has not landed yet. */
    public boolean hasTarget() {
        return comboHits == 0;
    }

    /**
     * True when other is in this actor's lane (depth within 14 pixels) and within its reach on the
     * side it faces (attrs[16]: 0 left, 1 right).
     */
    public boolean isInLane(Screen other) {
        if (other == this || Math.abs(other.attrs[9] - attrs[9]) > LANE) {
            return false;
        }
        int dx = other.attrs[8] - attrs[8];
        if (attrs[16] == 0) {
            dx = -dx;
        }
        return dx >= -10 && dx <= getReach();
    }

    /** How far in front of it this actor strikes, in pixels. */
    protected int getReach() {
        return 60;
    }

    /** Visible and not dead. */
    public boolean isAlive() {
        return hasFlag(16) && !hasFlag(16384);
    }

    /** Updating, visible and not hidden. */
    public boolean canAct() {
        return hasFlag(8) && hasFlag(16) && !hasFlag(8192);
    }

    /**
     * Takes a hit: damage less defence (at least 1) comes off HP, shown as a floating number.
     * Returns false when nothing was taken (hidden, dead or no damage).
     */
    public boolean receiveAttack(Screen attacker, int damage) {
        if (hasFlag(8192) || hasFlag(16384) || damage <= 0) {
            return false;
        }
        damage -= stats[7];
        if (damage < 1) {
            damage = 1;
        }
        stats[2] -= damage;
        Game.effects.addElement(new FloatingText(2, damage, attrs[8], attrs[9]));
        return true;
    }

    /** Enters a state: the old one is kept, the tick count restarts, the action is applied. */
    public void setState(short state) {
        cacheState();
        prevState = attrs[3];
        attrs[3] = state;
        stateTicks = 0;
        comboHits = 0;
        applyAnimation();
    }

    /** Starts a new attack: it may land again. */
    public void resetCombo() {
        comboHits = 0;
    }

    /**
     * Adds delta (negative for a cost) to the MP in stats[4].
     */
    public void spendMp(int delta) {
        stats[4] += delta;
        refreshStats();
    }

    /** Grants silver to the player (a hit with the silver weapon). */
    public void addSilverFrom(int amount) {
        Game.player.addSilver(amount, null);
    }

    /**
     * Class bonus from an equipped item's detail level (0 takes it off): kind 2 (class 0
     * weapons) is the percentage added to each hit (GameState.critBonusPercent), kind 6 (class 1)
     * the defence percentage GameState.equipBonus[7].
     */
    public void addItemsBonus(int kind, int level) {
        if (kind == 2) {
            GameState.critBonusPercent = level;
        } else if (kind == 6) {
            GameState.equipBonus[7] = level;
        }
    }

    /** Draws the overhead HP bar, 40 wide and 5 high, centred on x, its bottom 8 above y. */
    public void drawHud(Graphics g, int x, int y) {
        int width = stats[3] > 0 ? 40 * Math.max(stats[2], 0) / stats[3] : 0;
        Rng.fillRect(g, x - 20, y - 13, 40, 5, 0xFF400000);
        Rng.fillRect(g, x - 20, y - 13, width, 5, 0xFFE02020);
    }

    /** The side (0 left, 1 right) an actor facing direction shows; up and down keep the side. */
    public short flipFor(short direction) {
        switch (direction) {
            case 0:
            case 4:
            case 6:
                return 0;
            case 1:
            case 5:
            case 7:
                return 1;
            default:
                return attrs[16];
        }
    }

    /** The facing direction of a side: 0 left, 1 right. */
    public short directionOf(short flip) {
        return flip == 0 ? (short) 0 : (short) 1;
    }

    /** The facing of an actor at fromX looking toward toX: 0 left, 1 right. */
    public short directionTo(short fromX, short toX) {
        return toX < fromX ? (short) 0 : (short) 1;
    }

    /** Extra animation ticks on a striking frame that landed no hit: none. */
    public int getBonusGain() {
        return 0;
    }

    /** Move speed of the current state: walk 3, attack chain 8..11 and rising strike 17 1. */
    public int getMoveSpeed() {
        switch (attrs[3]) {
            case 1:
            case 100:
                return 3;
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
                return 1;
            default:
                return 0;
        }
    }

    /** Knock-back: the first step of a slide (up the screen) ... */
    public int getSlideSpeed() {
        return -6;
    }

    /** ... and what each step adds to it until it is back down. */
    public int getSlideAcceleration() {
        return 2;
    }

    /**
     * The animation set of this actor, Game.spriteTable[attrs[6]].
     */
    public IconRenderer getSprite() {
        return Game.spriteTable[attrs[6]];
    }

    public void setDirection(short direction) {
        attrs[15] = direction;
        facingDir = direction;
    }

    /**
     * Moves one step in direction; false when blocked. Updates boundX/boundY.
     * speedX/speedY are the step in pixels (0 = the state's move speed). The step is refused when
     * Game.isBlocked says the new position is blocked; boundX/boundY are left on the position
     * that was tried.
     */
    public boolean stepMove(short direction, int speedX, int speedY) {
        if (speedX == 0) {
            speedX = Math.max(getMoveSpeed(), 1);
        }
        if (speedY == 0) {
            speedY = Math.max(getMoveSpeed(), 1);
        }
        boundX = attrs[8] + STEP_X[direction] * speedX;
        boundY = attrs[9] + STEP_Y[direction] * speedY;
        if (Game.isBlocked(boundX, boundY)) {
            return false;
        }
        attrs[8] = (short) boundX;
        attrs[9] = (short) boundY;
        return true;
    }

    public void setPosition(short x, short y) {
        attrs[8] = x;
        attrs[9] = y;
    }

    /** The actor's area {left, top, right, bottom}: 40 wide, 60 high above its feet. */
    public short[] getBounds() {
        return new short[] {(short) (attrs[8] - 20), (short) (attrs[9] - 60), (short) (attrs[8] + 20), attrs[9]};
    }

    /** Restarts the current action. */
    public void applyAnimation() {
        setFrame(attrs[7]);
    }

    /**
     * Draws the actor at screen position sx, sy; only a visible one (flag 16, not 8192).
     */
    public void render(Graphics g, int sx, int sy) {
        if (!hasFlag(16) || hasFlag(8192)) {
            return;
        }
        getSprite().drawFrame(g, attrs[7], extras[0], sx, sy, attrs[16] == 0);
    }

    /** The player's death step; other actors have none. */
    public void updateDeath() {
    }

    /** The player's setup; other actors are set up by their constructors. */
    public void initPlayer() {
    }

    /** Frame data of the actor's own: none. */
    public byte[][] getFrameData() {
        return null;
    }

    /** The height value of the current frame (a target struck by it reacts with it + 12). */
    public int getFrameSpan() {
        return getSprite().getHeight(attrs[7], extras[0]);
    }

    /** Silver for the player; other actors keep none. */
    public void addPoints(int amount) {
    }

    /**
     * One tick of the actor: its animation runs. True removes it from the scene.
     */
    public boolean update() {
        stepAnimation();
        return false;
    }

    /** The player's walk step; other actors walk in their own update(). */
    public void updateWalk() {
    }

    /** The player's scripted walk; other actors have none. */
    public void updateMoveToGoal() {
    }

    /** The player's step state; other actors have none. */
    public void updateStep() {
    }

    /** Shown in the scene: nothing to prepare. */
    public void onShow() {
    }

    /** Scene parameters read: nothing to load. */
    public void load() {
    }

    /** Collision tiles of a trigger actor: none. */
    public byte[][] getTiles() {
        return null;
    }

    /** Whether the actor blocks movement: no. */
    public boolean isSolid() {
        return false;
    }

    /** Runs a trigger actor: nothing runs. */
    public boolean activate() {
        return false;
    }
}
