package game.ui;

/**
 * The image and module sheet of one animation set, drawn by the IconRenderer that goes with it.
 */
public class SceneSprite {
}
