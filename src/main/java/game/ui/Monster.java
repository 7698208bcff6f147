package game.ui;

/**
 * An enemy.
 */
public class Monster extends Screen {
    /** Set per hit when the hit was critical. */
    public boolean isCritical;
    /** An evading monster whose y differs from this takes an extra hit. */
    public short lastY;
}
