package common.data.values;

/**
 * With GameConfig.width this gives a frame of 360 by 640.
 */
public final class Constants {
    /** Height of the bitmap the game draws into. */
    public static final int height = 640;
}
