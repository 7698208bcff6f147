/*
 * Decodes an image asset through the current activity's AssetManager and returns null if opening
 * or decoding fails; an IOException is printed, not thrown.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yc.framework.core.YiCaiGameActivity;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
    public static Bitmap loadBitmap(String str) {
        new BitmapFactory.Options().inSampleSize = 2;
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = YiCaiGameActivity.currentActivity.getAssets().open(str);
            // decodeStream gives null for data it cannot decode, so callers get null in that case
            // too.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
