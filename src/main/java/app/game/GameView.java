/*
 * Renders game screens into a fixed-size off-screen bitmap, scales it onto the surface, and maps
 * touches back into bitmap coordinates for the current screen. Surface callbacks drive setup:
 * surfaceCreated, or surfaceChanged while still uninitialized, calls initBitmap. initBitmap builds
 * the bitmap, its Graphics, the scale matrix and a GameApp only once the view is taller than wide,
 * and after that the loop is started. draw renders only the screen that is currently held in
 * scene, and surfaceDestroyed hands off to GameApp.initGame.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.GameApp;
import common.data.values.Constants;
import engine.core.config.GameConfig;
import app.graphics.BasicScreen;
import app.graphics.Graphics;
import app.graphics.Screen;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Assigned in the constructor, so it refers to the most recently constructed view.
     */
    public static GameView instance;
    /**
     * Assigned from outside; draw accepts only this screen and touches go only to it.
     */
    public Screen scene;
    private Matrix matrix;
    private Bitmap bitmap;
    private Graphics drawer;
    private Paint paint;
    private GameApp loop;
    private SurfaceHolder holder;
    /**
     * Bitmap-to-view factors set by initBitmap; touch mapping divides by them.
     */
    private float scaleX, scaleY;
    /**
     * Set true once inside initBitmap and never cleared in this class.
     */
    private boolean initialized;

    public GameView(final Context context) {
        super(context);
        instance = this;
        matrix = new Matrix();
        paint = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);
        paint.setColor(Color.BLACK);
    }

    private void initBitmap() {
        // Only set up once, and only while the surface is in portrait orientation
        if ((!initialized) && (getWidth() < getHeight())) {
            initialized = true;
            bitmap = Bitmap.createBitmap(GameConfig.width,
                    Constants.height,
                    Bitmap.Config.RGB_565);
            drawer = new Graphics(bitmap);

            // Leave a strip at the bottom whose size depends on the screen height
            int h = getHeight();
            // Example: a height of 800 is not below 800, so it becomes 722; a height of 480
            // becomes 428.
            if (h < 480) {
                h -= 38;
            } else if (h < 800) {
                h -= 52;
            } else {
                h -= 78;
            }
            // Adding 0.0f forces float division; a 480-wide view over a 240-wide bitmap gives
            // scaleX 2.0.
            scaleX = (getWidth() + 0.0f) / bitmap.getWidth();
            scaleY = (h + 0.0f) / bitmap.getHeight();
            matrix.setScale(scaleX, scaleY);
            // The loop exists only after a portrait setup, which is what surfaceCreated checks
            // before starting it.
            loop = new GameApp();
        }
    }

    /**
     * Calls from a screen that is no longer current are dropped before rendering. The finally
     * block posts the canvas even if drawing throws, so the surface is never left locked.
     */
    public final void draw(final Screen s) {
        if (scene == s) {
            scene.render(drawer);
            synchronized (holder) {
                Canvas c = holder.lockCanvas();
                // lockCanvas yields null when the surface is unavailable, and the frame is then
                // skipped.
                if (c != null) {
                    try {
                        // Black fill covers the whole view, including the bottom strip that the
                        // scaled bitmap leaves uncovered.
                        c.drawRect(0, 0, getWidth(), getHeight(), paint);
                        c.drawBitmap(bitmap, matrix, null);
                    } finally {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent me) {
        if ((scene != null) && (scene instanceof BasicScreen)) {
            BasicScreen scr = (BasicScreen) scene;
            // Map screen coordinates back to the unscaled bitmap
            int x = (int) (me.getX() / scaleX);
            int y = (int) (me.getY() / scaleY);
            if (scr != null) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scr.onPress(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scr.onDrag(x, y);
                        break;
                    // Every other action, including up and cancel, is reported as a release.
                    default:
                        scr.onRelease(x, y);
                        break;
                }
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder h, final int format, final int width, final int height) {
        // A surface first created in landscape gets its bitmap and loop once it turns to portrait.
        if (!initialized) {
            surfaceCreated(h);
        }
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder h) {
        initBitmap();
        // Still null if the surface is landscape, so nothing starts yet.
        if (loop != null) {
            loop.startLoop();
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder h) {
        GameApp.initGame();
    }
}
