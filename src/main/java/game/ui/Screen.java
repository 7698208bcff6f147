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

    /**
     * Selects action frame into attrs[7] and restarts the animation.
     */
    public void setFrame(short frame) {
        throw new UnsupportedOperationException();
    }

    public boolean isAnimationDone() {
        throw new UnsupportedOperationException();
    }

    public void refreshSprite() {
        throw new UnsupportedOperationException();
    }

    public void resetTarget() {
        throw new UnsupportedOperationException();
    }

    public void cacheState() {
        throw new UnsupportedOperationException();
    }

    public void refreshStats() {
        throw new UnsupportedOperationException();
    }

    public boolean canAttack() {
        throw new UnsupportedOperationException();
    }

    public int getAttackType() {
        throw new UnsupportedOperationException();
    }

    public int getRange() {
        throw new UnsupportedOperationException();
    }

    public int getArmor() {
        throw new UnsupportedOperationException();
    }

    public boolean hasTarget() {
        throw new UnsupportedOperationException();
    }

    public boolean isInLane(Screen other) {
        throw new UnsupportedOperationException();
    }

    public boolean isAlive() {
        throw new UnsupportedOperationException();
    }

    public boolean canAct() {
        throw new UnsupportedOperationException();
    }

    public boolean receiveAttack(Screen attacker, int damage) {
        throw new UnsupportedOperationException();
    }

    public void setState(short state) {
        throw new UnsupportedOperationException();
    }

    public void resetCombo() {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds delta (negative for a cost) to the MP in stats[4].
     */
    public void spendMp(int delta) {
        throw new UnsupportedOperationException();
    }

    public void addSilverFrom(int amount) {
        throw new UnsupportedOperationException();
    }

    public void addItemsBonus(int kind, int level) {
        throw new UnsupportedOperationException();
    }

    public void drawHud(Graphics g, int x, int y) {
        throw new UnsupportedOperationException();
    }

    public short flipFor(short direction) {
        throw new UnsupportedOperationException();
    }

    public short directionOf(short flip) {
        throw new UnsupportedOperationException();
    }

    public short directionTo(short fromX, short toX) {
        throw new UnsupportedOperationException();
    }

    public int getBonusGain() {
        throw new UnsupportedOperationException();
    }

    public int getMoveSpeed() {
        throw new UnsupportedOperationException();
    }

    public int getSlideSpeed() {
        throw new UnsupportedOperationException();
    }

    public int getSlideAcceleration() {
        throw new UnsupportedOperationException();
    }

    /**
     * The animation set of this actor, Game.spriteTable[attrs[6]].
     */
    public IconRenderer getSprite() {
        throw new UnsupportedOperationException();
    }

    public void setDirection(short direction) {
        throw new UnsupportedOperationException();
    }

    /**
     * Moves one step in direction; false when blocked. Updates boundX/boundY.
     */
    public boolean stepMove(short direction, int speedX, int speedY) {
        throw new UnsupportedOperationException();
    }

    public void setPosition(short x, short y) {
        throw new UnsupportedOperationException();
    }

    public short[] getBounds() {
        throw new UnsupportedOperationException();
    }

    public void applyAnimation() {
        throw new UnsupportedOperationException();
    }

    /**
     * Draws the actor at screen position sx, sy.
     */
    public void render(Graphics g, int sx, int sy) {
        throw new UnsupportedOperationException();
    }

    public void updateDeath() {
        throw new UnsupportedOperationException();
    }

    public void initPlayer() {
        throw new UnsupportedOperationException();
    }

    public byte[][] getFrameData() {
        throw new UnsupportedOperationException();
    }

    public int getFrameSpan() {
        throw new UnsupportedOperationException();
    }

    public void addPoints(int amount) {
        throw new UnsupportedOperationException();
    }

    /**
     * One tick of the actor.
     */
    public boolean update() {
        throw new UnsupportedOperationException();
    }

    public void updateWalk() {
        throw new UnsupportedOperationException();
    }

    public void updateMoveToGoal() {
        throw new UnsupportedOperationException();
    }

    public void updateStep() {
        throw new UnsupportedOperationException();
    }

    public void onShow() {
        throw new UnsupportedOperationException();
    }

    public void load() {
        throw new UnsupportedOperationException();
    }

    public byte[][] getTiles() {
        throw new UnsupportedOperationException();
    }

    public boolean isSolid() {
        throw new UnsupportedOperationException();
    }

    public boolean activate() {
        throw new UnsupportedOperationException();
    }
}
