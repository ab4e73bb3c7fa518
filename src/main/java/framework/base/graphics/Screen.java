package framework.base.graphics;

import app.game.GameView;

/**
 * The display: hands the current screen to the game view that draws it.
 */
public final class Screen {
    private static Screen instance;

    /**
     * The instance is created on the first call; setCurrent does not need one.
     */
    public static Screen getInstance() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    public static void setCurrent(app.graphics.Screen screen) {
        // GameView.instance must already exist; the view draws whatever scene holds.
        GameView.instance.scene = screen;
    }
}
