package game.ui;

/**
 * A breakable object (sprite set 14): three landed hits break it and it leaves loot like a
 * monster's. States: 0 whole, 1 breaking (then removed). It has no hit reaction.
 */
public class BreakBlock extends Screen {
    /** Silver it may leave. */
    private static final int SILVER = 15;

    public BreakBlock(int x, int y) {
        attrs[6] = 14;
        attrs[8] = (short) x;
        attrs[9] = (short) y;
        stats = new int[54];
        stats[2] = 3;
        stats[3] = 3;
        setFlag(8);
        setFlag(16);
    }

    /** Any damage counts one hit; the third breaks it. */
    @Override
    public boolean receiveAttack(Screen attacker, int damage) {
        if (hasFlag(16384) || damage <= 0) {
            return false;
        }
        if (--stats[2] <= 0) {
            setFlag(16384);
            setState((short) 1);
            Monster.drop(attrs[8], attrs[9], SILVER);
        }
        return true;
    }

    @Override
    public void applyAnimation() {
        setFrame(attrs[3]);
    }

    /** Removed once its breaking has played. */
    @Override
    public boolean update() {
        stepAnimation();
        return hasFlag(16384) && isAnimationDone();
    }
}
