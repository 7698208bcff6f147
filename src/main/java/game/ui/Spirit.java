package game.ui;

/**
 * An object that is triggered by a hit instead of being damaged: a shrine (sprite set 13) that
 * heals the player by a fifth of the maximum HP, then rests for 300 ticks. States: 0 ready,
 * 1 resting.
 */
public class Spirit extends Screen {
    /** Ticks it rests after a trigger. */
    private static final int REST = 300;

    public Spirit(int x, int y) {
        attrs[6] = 13;
        attrs[8] = (short) x;
        attrs[9] = (short) y;
        stats = new int[54];
        setFlag(8);
        setFlag(16);
    }

    /** Heals the player while ready; then rests. */
    public void trigger() {
        if (attrs[3] != 0) {
            return;
        }
        setState((short) 1);
        GameState player = Game.player;
        int amount = player.stats[3] / 5;
        player.stats[2] += amount;
        player.refreshStats();
        Game.effects.addElement(new FloatingText(0, amount, player.attrs[8], player.attrs[9]));
    }

    @Override
    public void applyAnimation() {
        setFrame(attrs[3]);
    }

    @Override
    public boolean update() {
        stepAnimation();
        if (attrs[3] == 1 && ++stateTicks >= REST) {
            setState((short) 0);
        }
        return false;
    }

    /** A strike triggers it instead of hurting it. */
    @Override
    public boolean receiveAttack(Screen attacker, int damage) {
        trigger();
        return true;
    }

    /** Struck only while ready. */
    @Override
    public boolean canAct() {
        return super.canAct() && attrs[3] == 0;
    }
}
