/*
 * Drives the started app through its menus with taps on the 360x640 frame, then checks the
 * engine's static fields and the saved settings. Each test calls StartApp.start first, which ends
 * any earlier app. Results are read through await because the game loop takes each tap in its own
 * time.
 */
package app;

import static app.StartApp.await;
import static app.StartApp.tapFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sound.Sound;
import app.sound.SoundLoader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.ShadowGameSurface.class)
public class MenusTest {
    /**
     * Opens the preferences file the app reads its counters and switches from, so a test can seed
     * values before start and check them after taps.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void levelsAreLockedUntilTheCampaignIsPlayed() {
        StartApp.start();
        tapFrame(180, 368);
        assertTrue(await(() -> Engine.currentScreen == 11));
    }

    @Test
    public void statisticsShowTheSavedValuesAndPlayTime() {
        // commit writes before start, so the app reads these values; 3665 seconds is 1 hour, 1
        // minute and 5 seconds, the 1:01:05 at the end of the text.
        settings().edit().putInt("played", 7).putInt("restarts", 2).putInt("playTime", 3665).commit();
        StartApp.start();
        tapFrame(180, 416);
        assertTrue(await(() -> Engine.currentScreen == 40));
        assertTrue(Engine.shownText, Engine.shownText.contains("#104 7#105 0"));
        assertTrue(Engine.shownText, Engine.shownText.contains("#110 2"));
        assertTrue(Engine.shownText, Engine.shownText.endsWith("#117 1:01:05|"));
    }

    @Test
    public void settingToggleFlipsPlaysAndIsSaved() {
        StartApp.start();
        tapFrame(180, 464);
        assertTrue(await(() -> Engine.currentScreen == 32 && Engine.settingsVisible));
        assertEquals("#165", Engine.shownText);
        tapFrame(180, 560);
        // The default here is true, so this waits until the tap has saved false.
        assertTrue(await(() -> !settings().getBoolean("vibration", true)));
        assertEquals("#163", Engine.shownText);
        assertEquals(9, Engine.lastSoundId);
        assertEquals(400, Engine.lastSound.getState());
        tapFrame(180, 512);
        assertTrue(await(() -> !settings().getBoolean("sound", true)));
        assertEquals(300, Engine.lastSound.getState());

        // The new app must load both switched-off flags from the saved settings.
        StartApp.start();
        assertFalse(Engine.soundOn);
        assertFalse(Engine.vibrationOn);
    }

    @Test
    public void helpShowsTheNextTipOnATapAndAdvice() {
        StartApp.start();
        // Expected ids come from the counter left by earlier runs: with counter 25 the tip is
        // #121, a tap gives #122 and the advice #144.
        int counter = Engine.tipCounter;
        tapFrame(180, 512);
        assertTrue(await(() -> Engine.currentScreen == 41 && Engine.helpVisible));
        assertEquals("#" + (118 + counter % 22), Engine.shownText);
        tapFrame(180, 200);
        assertTrue(await(() -> Engine.shownText.equals("#" + (118 + (counter + 1) % 22))));
        tapFrame(180, 560);
        assertTrue(await(() -> Engine.currentScreen == 43));
        assertEquals("#" + (140 + (counter + 1) % 22), Engine.shownText);
        tapFrame(48, 616);
        assertTrue(await(() -> Engine.currentScreen == 24 && !Engine.helpVisible));
    }

    @Test
    public void soundFromAssetsPlaysAndStops() {
        StartApp.start();
        Sound sound = SoundLoader.openSound("snd/5.wav");
        sound.play();
        assertEquals(400, sound.getState());
        sound.stop();
        assertEquals(300, sound.getState());
    }
}
