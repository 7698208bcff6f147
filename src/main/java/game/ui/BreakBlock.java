package game.ui;

/**
 * A breakable object; it takes hits without a hit-reaction state.
 */
public class BreakBlock extends Screen {
}
