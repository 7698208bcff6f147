/*
 * Draws the pet sprites from ScreenController onto the shared CanvasHolder canvas at their grid
 * positions. The sprite at petIndex is drawn in full colour and the others with zero saturation.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.yc.framework.plugin.ui.graphics.BitmapImage;
import com.yc.framework.plugin.ui.graphics.CanvasHolder;

import game.ui.ScreenController;

public final class GrayscaleRenderer {
    static ColorMatrix cm;
    static ColorMatrixColorFilter cmf;
    static Paint p;

    static {
        cm = new ColorMatrix();
        cmf = new ColorMatrixColorFilter(cm);
        p = new Paint();
    }

    public static void drawSprites() {
        // Fixed drawing order of sprite indices. petImages must hold no more than five entries,
        // because the loop indexes this array up to petImages.length.
        int[] iArr = new int[]{1, 2, 4, 0, 3};
        for (int i = 0; i < ScreenController.petImages.length; i++) {
            Bitmap bitmap = ((BitmapImage) ScreenController.petImages[iArr[i]]).getBitmap();
            // Clears the filter left by the previous sprite, so the selected sprite is drawn with
            // no filter.
            p.reset();
            // every sprite except the selected one is drawn without colour
            if (iArr[i] != ScreenController.petIndex) {
                // The shared matrix is set to zero saturation, and a new filter is built from it
                // for this sprite.
                cm.setSaturation(0.0f);
                cmf = new ColorMatrixColorFilter(cm);
                p.setColorFilter(cmf);
            }
            CanvasHolder.canvas.drawBitmap(bitmap, (float) ScreenController.gridPositions[iArr[i]][0], (float) ScreenController.gridPositions[iArr[i]][1], p);
        }
    }
}
