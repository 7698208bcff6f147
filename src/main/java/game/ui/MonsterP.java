package game.ui;

/**
 * An enemy variant that is always near the player's lane.
 */
public class MonsterP extends Screen {
}
