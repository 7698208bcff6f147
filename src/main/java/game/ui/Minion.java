package game.ui;

/**
 * A minor enemy that is always near the player's lane.
 */
public class Minion extends Screen {
}
