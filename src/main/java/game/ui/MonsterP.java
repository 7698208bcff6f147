package game.ui;

/**
 * An enemy variant that keeps its distance and throws projectiles along the player's lane.
 */
public class MonsterP extends Monster {
    /** As Monster's kinds; it keeps 160 pixels from the player. */
    private static final short[][] KINDS = {
        {600, 140, 5, 5, 70, 25, 2, 160},
        {1100, 190, 15, 10, 120, 45, 2, 160},
    };

    public MonsterP(int kind, int x, int y) {
        super(kind, x, y, 11, KINDS);
    }
}
