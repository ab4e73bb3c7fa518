package app.graphics;

import app.game.GameView;
import common.data.values.Constants;
import engine.core.config.GameConfig;

/**
 * Base class for screens.
 */
public abstract class Screen {
    /**
     * Default dimensions; nothing shown here changes them.
     */
    int width = GameConfig.width;
    int height = Constants.height;

    private String title = "";

    boolean dirty = false;
    /**
     * The view this screen is drawn on.
     */
    protected GameView host;

    Screen() {
        // Captures whatever view is current at construction, so GameView.instance must be set
        // before any screen is created.
        this.host = GameView.instance;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void attach() {
        // Hands this screen to the host view, which must be non-null.
        host.draw(this);
    }

    /**
     * Called in order for screen to render itself.
     *
     * @param device the graphics to paint on.
     */
    public abstract void render(Graphics device);

    /**
     * Called when the screen is shown.
     */
    void onShow() {
    }

    /**
     * Called when the screen is hidden.
     */
    void onHide() {
    }

    /**
     * Called when form is dragged
     */
    void onDrag(int x, int y) {
    }

    /**
     * Called when form is touched.
     */
    void onPress(int x, int y) {
    }

    /**
     * Called when form is released.
     */
    void onRelease(int x, int y) {
    }
}
