package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import app.game.GameView;
import app.game.MainActivity;

/**
 * Starts the app as the phone would and plays the taps of -Dtaps="x,y;x,y" (view pixels); what the
 * surface shows at the end goes to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.ShadowGameSurface.class)
public class StartApp {
    /** The phone's surface for the game view. */
    @Implements(SurfaceView.class)
    public static class ShadowGameSurface extends ShadowSurfaceView {
        /**
         * There is one holder per view shadow, so getHolder() always gives the game view the same
         * surface that the test later reads back.
         */
        final Surface surface = new Surface();

        @Implementation
        protected SurfaceHolder getHolder() {
            return surface;
        }
    }

    /** A surface whose canvas draws into a bitmap the size of the view. */
    public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        Bitmap bitmap;

        /**
         * Each frame draws on a new canvas over the same bitmap, so the bitmap keeps what was last
         * drawn.
         */
        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        /**
         * There is nothing to post, because the drawing is already in the bitmap.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        /** A copy of what the surface shows now. */
        Bitmap shown() {
            // This is a copy, so the caller's picture stays fixed while the game loop keeps
            // drawing into the original.
            synchronized (this) {
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
    }

    static Surface start() {
        return start(false);
    }

    /**
     * Starts the app in a fresh state and gives its view a surface, first in landscape if asked; the
     * game loop then runs.
     */
    static Surface start(boolean landscapeFirst) {
        // A game loop from an earlier test may still be running in the same JVM, so it is stopped
        // and given time to end before a new app starts.
        if (Engine.instance != null) {
            // the app of an earlier test ends, as its process would
            GameApp.running = false;
            pause(700);
            Engine.instance = null;
        }
        // Every media source the app opens gets a duration of 300 ms and no preparing delay, so
        // sounds can be loaded under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        // This runs the posted work, so the view has been laid out and has its size before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GameView view = GameView.instance;
        Surface surface = ((ShadowGameSurface) Shadow.extract(view)).surface;
        int width = view.getWidth();
        int height = view.getHeight();
        // The bitmap matches the view's size, so the frames the loop draws fit it.
        surface.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            // The surface is created while the view is laid out turned. The view is then laid back
            // to portrait before surfaceChanged reports the real size.
            if (landscapeFirst) {
                view.layout(0, 0, height, width);
            }
            callback.surfaceCreated(surface);
            view.layout(0, 0, width, height);
            callback.surfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        }
        // This gives the loop time to draw its first frame.
        pause(300);
        return surface;
    }

    /** A finger down and up at view pixel (x, y), then time for the loop to take it. */
    static void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        GameView.instance.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        GameView.instance.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        pause(300);
    }

    /** A tap at a point of the game's 360x640 frame, where it shows on the 320x470 view. */
    static void tapFrame(int x, int y) {
        // For example, frame (180, 560) is view (160, 378).
        tap(x * 320f / 360f, y * 432f / 640f);
    }

    /** Waits up to five seconds for the running app to meet the condition. */
    static boolean await(BooleanSupplier condition) {
        // 100 checks 50 ms apart give the five seconds. The final check also catches a condition
        // that became true during the last pause.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            pause(50);
        }
        return condition.getAsBoolean();
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // This keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void run() throws Exception {
        Surface surface = start();
        for (String tap : System.getProperty("taps", "").split(";")) {
            // Entries without a comma are skipped, so an empty or missing taps property gives no
            // taps.
            if (tap.contains(",")) {
                String[] xy = tap.split(",");
                tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            }
        }
        pause(300);
        // The folder must exist before the file can be written.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            surface.shown().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("view " + GameView.instance.getWidth() + "x" + GameView.instance.getHeight()
                + ", screen " + Engine.currentScreen + " -> target/screen.png");
    }
}
