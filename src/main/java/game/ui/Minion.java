package game.ui;

/**
 * A weak, quick enemy variant that comes in groups.
 */
public class Minion extends Monster {
    /** As Monster's kinds: less HP and attack, a quicker step. */
    private static final short[][] KINDS = {
        {300, 110, 0, 0, 30, 8, 3, 30},
        {500, 140, 5, 5, 50, 12, 3, 30},
    };

    public Minion(int kind, int x, int y) {
        super(kind, x, y, 12, KINDS);
    }
}
