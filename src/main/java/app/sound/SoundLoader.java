package app.sound;

import app.game.MainActivity;

import java.io.IOException;

public final class SoundLoader {

    /**
     * Paths go to the asset manager as given, unlike Image.loadAsset, which strips a leading
     * slash. Returns null if the asset cannot be opened.
     */
    public static Sound openSound(String path) {
        Sound ret = null;
        try {
            ret = new Sound(MainActivity.getInstance().getAssets().open(path),
                    path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
