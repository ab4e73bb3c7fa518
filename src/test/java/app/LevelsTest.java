/*
 * Drives the game under Robolectric through StartApp, tapping frame coordinates and waiting on
 * Engine and MenuRenderer fields. The tests walk level-select paging and cursor moves, play on a
 * page the name calls locked, and starting, leaving and resuming a level with its play time. They
 * also check board scrolling and a tile pixel, and the texts built for the info, result and count
 * screens.
 */
package app;

import static app.StartApp.await;
import static app.StartApp.tapFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.game.GameView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.ShadowGameSurface.class)
public class LevelsTest {
    private static void startWithLevelsOpen() {
        // mode1 is stored before start so that loadSettings reads it; the tap at y 368 hits
        // main-menu entry 1, which spans 348..388.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean("mode1", true).commit();
        StartApp.start();
        tapFrame(180, 368);
        assertTrue(await(() -> Engine.currentScreen == 8));
        // back puts the cursor on the first level, wherever an earlier visit left it
        tapFrame(48, 616);
        tapFrame(180, 368);
        assertTrue(await(() -> Engine.currentScreen == 8 && Engine.cursorColumn == 0 && Engine.cursorRow == 0));
    }

    @Test
    public void levelSelectPagesMovesAndPlaysTheNamedLevel() {
        startWithLevelsOpen();
        // This test taps the zone buttons at y 448; x 40, 110, 180, 250 and 320 pick zones 0 to 4.
        tapFrame(110, 448);
        assertTrue(await(() -> Engine.cursorColumn == 1));
        tapFrame(40, 448);
        assertTrue(await(() -> Engine.cursorColumn == 0));
        // Eight row-down taps take the row from 0 to 8, and the zone 2 tap brings it back to 7, so
        // selectedEntry is 0 * 10 + 7.
        for (int i = 0; i < 8; i++) {
            tapFrame(250, 448);
        }
        tapFrame(180, 448);
        assertTrue(await(() -> Engine.cursorRow == 7 && Engine.selectedEntry == 7));
        tapFrame(320, 448);
        // entry 7 is level 8: level 7 is a bonus level
        assertTrue(await(() -> Engine.currentScreen == 39 && Engine.currentLevel == 8));
    }

    @Test
    public void playOnALockedPageOpensTwelve() {
        startWithLevelsOpen();
        tapFrame(110, 448);
        tapFrame(320, 448);
        // Back from screen 12 returns to level select with the column kept; back from level select
        // returns to the main menu with column 0.
        assertTrue(await(() -> Engine.currentScreen == 12));
        tapFrame(48, 616);
        assertTrue(await(() -> Engine.currentScreen == 8 && Engine.cursorColumn == 1));
        tapFrame(48, 616);
        assertTrue(await(() -> Engine.currentScreen == 24 && Engine.cursorColumn == 0));
    }

    @Test
    public void playStartsLevelZeroAndBackThenPlayContinuesIt() {
        StartApp.start();
        // The first main-menu entry spans y 300..340; it starts level 0 on screen 39 with no
        // dialog and counts one play.
        tapFrame(180, 320);
        assertTrue(await(() -> Engine.currentScreen == 39 && Engine.dialogState == -1));
        assertEquals(0, Engine.currentLevel);
        assertEquals(1, Engine.statsPlayed);
        // Screen 39 has a single entry, at y 540..580, which opens the board, screen 1.
        tapFrame(180, 560);
        assertTrue(await(() -> Engine.currentScreen == 1 && Engine.elapsedTicks > 24));
        tapFrame(48, 616);
        assertTrue(await(() -> Engine.currentScreen == 24 && Engine.savedGames[0]));
        int clock = Engine.savedTicks[0];
        // A fresh start counted from tick 0, so play time is the saved clock in whole seconds.
        assertEquals(clock / 24, Engine.statsPlayTime);
        tapFrame(180, 320);
        assertTrue(await(() -> Engine.currentScreen == 39));
        assertEquals(0, Engine.currentLevel);
        assertEquals(clock, Engine.elapsedTicks);
        // Play resumes the saved game with the same level and clock, and counts no new play.
        assertEquals(1, Engine.statsPlayed);
    }

    @Test
    public void boardShowsItsTilesScrollsAndCounts() {
        StartApp.Surface surface = StartApp.start();
        tapFrame(180, 320);
        assertTrue(await(() -> Engine.currentScreen == 39));
        tapFrame(180, 560);
        assertTrue(await(() -> Engine.currentScreen == 1 && Engine.elapsedTicks > 30));
        // the clock counts one tick a frame, 24 frames a second
        int ticks = Engine.elapsedTicks;
        StartApp.pause(2000);
        assertTrue(Engine.elapsedTicks - ticks > 36);
        // five by five tiles of 48 with spacing 20, centred in the 360 wide grid
        assertEquals(5 * 48 + 4 * 20, MenuRenderer.maxScroll);
        Bitmap shown = surface.shown();
        // Samples the middle of the last tile, scaling frame coordinates by 320/360 across and
        // 0.675 down, and masks off the low four bits of each channel.
        int tile = shown.getPixel((int) (20 + 4 * 68 + 24) * 320 / 360, (int) ((100 + 4 * 68 + 24) * 0.675));
        assertEquals(0x40a050, tile & 0xf0f0f0);

        long now = SystemClock.uptimeMillis();
        GameView view = GameView.instance;
        // A drag 50 view pixels upward; the expected 74 is 50 divided by the 0.675 vertical scale,
        // rounded down. The drag suppresses the tap, so the screen stays 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 250, 0));
        assertTrue(await(() -> MenuRenderer.scrollOffset == 74));
        assertEquals(1, Engine.currentScreen);
    }

    @Test
    public void levelInfoAndResultsCarryNumberStageAndTimes() {
        StartApp.start();
        Engine.currentLevel = 12;
        Engine.stageIndex = 1;
        Engine.setState(39);
        // setState builds the screen's text, read back through shownText with '|' as render's line
        // break; 65 * 24 ticks make 65 seconds.
        assertEquals("@|#94 12#194||#102 2#103 0", Engine.shownText);
        Engine.elapsedTicks = 65 * 24;
        Engine.setState(37);
        assertTrue(Engine.shownText, Engine.shownText.startsWith("@|#194||#95 01:15|#96 01:05|#97 0|"));
    }

    @Test
    public void countLabelNumbersLevelsAndBonusLevelsApart() {
        StartApp.start();
        StringBuffer label = new StringBuffer();
        Engine.currentLevel = 16;
        MenuRenderer.appendStatus(37, label);
        // Levels 7 and 15 are bonus levels below 16, so 16 - 2 = 14 reads 15 when counted from
        // one; level 15 is the second bonus level, labelled 2. The buffer is reused, so
        // appendStatus must replace its contents.
        assertEquals("#13 15", label.toString());
        Engine.currentLevel = 15;
        MenuRenderer.appendStatus(16, label);
        assertEquals("#14 2", label.toString());
    }
}
