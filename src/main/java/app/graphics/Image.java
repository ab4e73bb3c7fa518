package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a Bitmap.
 */
public final class Image {
    public Bitmap bitmap;

    public Image(Bitmap b) {
        this.bitmap = b;
    }

    public static Image loadStream(InputStream in) {
        Image ret = null;
        try {
            // Decode failures are printed and return null, as does an undecodable stream, which
            // yields an Image whose bitmap is null.
            ret = new Image(BitmapFactory.decodeStream(in));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ret;
    }

    public static Image loadAsset(String path) throws IOException {
        // Asset paths are relative, so a leading slash is dropped, e.g. "/img/a.png" becomes
        // "img/a.png".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try (InputStream in = MainActivity.getInstance().getAssets().open(path)) {
            return new Image(BitmapFactory.decodeStream(in));
        }
    }

    /**
     * Creates an immutable Image from an array of ARGB pixel data.
     */
    public static Image createFromPixels(int[] rgb, int width, int height) {
        if (rgb == null) throw new NullPointerException();
        if (width <= 0 || height <= 0) throw new IllegalArgumentException();
        // ARGB_4444 keeps only 4 bits per channel, so colors are quantized.
        Bitmap b = Bitmap.createBitmap(rgb, width, height,
                Bitmap.Config.ARGB_4444);
        return new Image(b);
    }

    /**
     * Copying always starts at index 0 of pixels from the top-left pixel. A width or height of 0
     * or less copies nothing.
     */
    public final void getPixels(int[] pixels, int scansize, int width,
                                int height) {
        if (width <= 0 || height <= 0) return;
        this.bitmap.getPixels(pixels, 0, scansize, 0, 0, width, height);
    }
}
