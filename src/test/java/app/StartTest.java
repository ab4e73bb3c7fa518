/*
 * Checks that a started app reaches screen 24 and draws to its surface, even when the surface is
 * first created in landscape, and that view touches reach the engine scaled to the game frame.
 */
package app;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.ShadowGameSurface.class)
public class StartTest {
    /**
     * Samples every fourth pixel each way and counts those whose colour is not black, ignoring
     * alpha; over 1000 means the menu was drawn.
     */
    private static int litPixels(Bitmap shown) {
        int lit = 0;
        for (int y = 0; y < shown.getHeight(); y += 4) {
            for (int x = 0; x < shown.getWidth(); x += 4) {
                if ((shown.getPixel(x, y) & 0xffffff) != 0) {
                    lit++;
                }
            }
        }
        return lit;
    }

    @Test
    public void startedAppShowsTheMainMenu() {
        StartApp.Surface surface = StartApp.start();
        assertEquals(24, Engine.currentScreen);
        assertTrue(await(() -> litPixels(surface.shown()) > 1000));
    }

    @Test
    public void surfaceCreatedInLandscapeStartsTheGameOnceTurnedToPortrait() {
        StartApp.Surface surface = StartApp.start(true);
        assertTrue(await(() -> Engine.currentScreen == 24 && litPixels(surface.shown()) > 1000));
    }

    @Test
    public void touchOnTheViewReachesTheEngineScaledToTheFrame() {
        StartApp.start();
        // view pixel (160, 378) is frame (180, 560), the exit entry; unscaled it would be settings
        StartApp.tap(160, 378);
        assertTrue(await(() -> Engine.currentScreen == 21));
        // The same view point tapped again leads back to screen 24.
        StartApp.tap(160, 378);
        assertTrue(await(() -> Engine.currentScreen == 24));
    }
}
