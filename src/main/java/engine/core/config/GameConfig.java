package engine.core.config;

/**
 * With Constants.height this gives a frame of 360 by 640.
 */
public final class GameConfig {
    /** Width of the bitmap the game draws into. */
    public static final int width = 360;
}
