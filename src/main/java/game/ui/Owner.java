package game.ui;

/**
 * The owner of a Panel.
 */
public interface Owner {
}
