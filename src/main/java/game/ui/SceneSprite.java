package game.ui;

import javax.microedition.lcdui.Image;

/**
 * The image and module sheet of one animation set, drawn by the IconRenderer that goes with it.
 */
public class SceneSprite {
    /** The sheet's images, by the image numbers the frames name. */
    final Image[] images;

    SceneSprite(Image[] images) {
        this.images = images;
    }
}
