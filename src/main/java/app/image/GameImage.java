/*
 * Wraps one picture as either an Android Bitmap drawn on CanvasHolder.canvas or a MIDP Image drawn
 * through Graphics, choosing by FeatureFlags.useBitmapResources at load time. useBitmap records
 * that choice. Drawing, sizing and recycling test both the flag and useBitmap, so an image loaded
 * as a Bitmap and later seen with the flag off falls into the Image branch, where image is null.
 * It then draws nothing and reports a size of 0.
 */
package app.image;

import android.graphics.Bitmap;

import com.yc.framework.plugin.ui.graphics.CanvasHolder;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.ui.Draw;
import app.loader.FeatureFlags;

public final class GameImage {
    private Bitmap bitmap;
    private Image image;
    public boolean useBitmap;

    public static GameImage loadImage(String str) {
        GameImage gameImage = new GameImage();
        if (FeatureFlags.useBitmapResources) {
            gameImage.useBitmap = true;
            // For the name "title" the asset path is "bin/jpg/title.jpg"; a failed load leaves
            // bitmap null.
            gameImage.bitmap = BitmapLoader.loadBitmap("bin/" + ("jpg/" + str + ".jpg"));
        } else {
            gameImage.useBitmap = false;
            gameImage.image = Draw.loadImage(str);
        }
        return gameImage;
    }

    /**
     * Draws nothing, without an error, for a null image, a null backing object or a null canvas;
     * Image drawing uses anchor 0.
     */
    public static void drawImage(Graphics graphics, GameImage gameImage, int x, int y) {
        if (gameImage != null) {
            if (FeatureFlags.useBitmapResources && gameImage.useBitmap) {
                if (gameImage.bitmap != null) {
                    if (CanvasHolder.canvas != null) {
                        CanvasHolder.canvas.drawBitmap(gameImage.bitmap, (float) x, (float) y, CanvasHolder.paint);
                    }
                }
            } else if (gameImage.image != null) {
                graphics.drawImage(gameImage.image, x, y, 0);
            }
        }
    }

    public static void releaseImage(GameImage gameImage) {
        if (gameImage != null) {
            gameImage.recycle();
        }
    }

    public static void releaseImages(GameImage[] gameImageArr) {
        if (gameImageArr != null) {
            for (int i = 0; i < gameImageArr.length; i++) {
                // Every element must be non-null, since recycle is called on each one; each slot
                // is then cleared.
                gameImageArr[i].recycle();
                gameImageArr[i] = null;
            }
        }
    }

    private void recycle() {
        if (FeatureFlags.useBitmapResources && this.useBitmap) {
            if (this.bitmap != null) {
                // Frees the bitmap's pixel memory; because the field is then nulled, getWidth and
                // getHeight return 0 afterwards.
                this.bitmap.recycle();
            }
            this.bitmap = null;
            return;
        }
        this.image = null;
    }

    public final Image getImage() {
        return this.image;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getWidth() {
        int width;
        if (FeatureFlags.useBitmapResources && this.useBitmap) {
            // A missing backing object reports 0 instead of throwing, and getHeight does the same.
            width = this.bitmap != null ? this.bitmap.getWidth() : 0;
            return width;
        }
        width = this.image != null ? this.image.getWidth() : 0;
        return width;
    }

    public final int getHeight() {
        int height;
        if (FeatureFlags.useBitmapResources && this.useBitmap) {
            height = this.bitmap != null ? this.bitmap.getHeight() : 0;
            return height;
        }
        height = this.image != null ? this.image.getHeight() : 0;
        return height;
    }
}
