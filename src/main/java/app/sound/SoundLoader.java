/*
 * Opens a named asset and builds a Sound from it, returning null when the asset cannot be opened.
 */
package app.sound;

import app.game.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public final class SoundLoader {

    public static Sound openSound(String path) {
        Sound ret = null;
        try (InputStream in = MainActivity.getInstance().getAssets().open(path)) {
            ret = new Sound(in, path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
