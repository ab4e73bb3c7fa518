/*
 * Runs the game on a dedicated loop thread and routes lifecycle events into Engine. startLoop
 * creates the Engine and starts the thread on its first call, restarts the thread if the loop has
 * stopped, and then notifies the engine that it is shown. Each pass of run processes input,
 * updates, paces the frame to about 41 ms and requests a repaint; while Engine.paused is set it
 * only sleeps. The static helpers translate exit, menu, shutdown, start, resume and locale reload
 * requests into ordered Engine calls. Bits of featureFlags decide whether exit ends the process
 * and how the locale index is chosen.
 */
package app;

import framework.base.app.BaseApp;
import framework.base.graphics.Screen;

public final class GameApp extends BaseApp implements Actions, IndexTables, Runnable
{
    public final void startLoop(  )
    {
        // First call only, while no engine exists: build the screen and engine, read the
        // low-memory flag once, then start the loop.
        if( Engine.instance == null ) {
            screen = Screen.getInstance();
            Screen.setCurrent( new Engine() );
            lowMemory = Engine.isLowMemory();
            Engine.initialize();
            running = true;

            loopThread = new Thread( this );
            loopThread.start();
        }

        // On later calls the loop is restarted only if running was cleared; a new Thread is
        // created because a finished Thread cannot be started again.
        if(!running) {

            running = true;
            loopThread = new Thread( this );
            loopThread.start();
        }
        Engine.instance.onShow();
    }

    public GameApp()
    {
        instance = this;
    }

    @Override
    public final void run()
    {
        Thread currentThread = Thread.currentThread();
        // The loop ends when running is cleared, or when loopThread has been replaced by a newer
        // thread, which makes an older thread exit on its own.
        while( running && currentThread == loopThread )
        {
            if( !Engine.paused )
            {
                try
                {
                    Engine.processInput();
                    Engine.update();
                    // Measured from the end of the previous pass, so elapsed covers the last
                    // repaint plus this pass's input and update; an elapsed of 0 skips all pacing
                    // and leaves drawEnabled unchanged.
                    long elapsed = System.currentTimeMillis() - lastFrameTime;
                    if( elapsed > 0L )
                    {
                        frameBudget = elapsed;
                        // with frame skipping a frame is only drawn once the 41 ms budget is used up
                        if( Engine.frameSkipping )
                        {
                            // With remainingFrameTime at 41 and passes of 45 ms, the first pass
                            // skips drawing and leaves -4, and the second draws and resets to 41,
                            // so every second frame is drawn.
                            if( remainingFrameTime <= 0L )
                            {
                                Engine.drawEnabled = true;
                                remainingFrameTime = 41L;
                            } else
                            {
                                Engine.drawEnabled = false;
                                remainingFrameTime -= elapsed;
                            }
                        } else
                        {
                            Engine.drawEnabled = true;
                            // Without frame skipping, each pass is topped up to 41 ms; for
                            // example, 30 ms of work gives an 11 ms sleep.
                            if( elapsed < 41L )
                                Thread.sleep( 41L - elapsed );
                        }
                        if( Engine.frameSkipping && elapsed < 40L )
                            Thread.sleep( 40L - elapsed );
                    }
                    lastFrameTime = System.currentTimeMillis();
                    // A repaint is requested on every pass, including passes where drawEnabled was
                    // set to false.
                    Engine.instance.repaintFrame();
                    continue;
                }
                catch( Exception e )
                {
                    // An exception thrown during a frame is dropped and the next pass starts;
                    // lastFrameTime is not refreshed in that case.
                    continue;
                }
            }

            try
            {
                // While paused, the engine is polled every 500 ms instead of running frames.
                Thread.sleep( 500L );
            }
            catch( Exception e ) { }
        }
    }




    static void handleExit(  )
    {
        // A negative featureFlags (the default of -1) disables these checks. Otherwise, with bit
        // 0x20 clear, the process exits if bit 0x40 is clear, and the method returns with no state
        // change if it is set.
        if( featureFlags >= 0L && (featureFlags & 32L) == 0L )
        {
            try
            {
                if( (featureFlags & 64L) == 0L )
                    System.exit( 0 );

                return;
            }
            catch( Exception e )
            {

            }
        }

        // Also reached when System.exit throws, for example with a SecurityException, so the
        // engine moves to state 21 instead.
        Engine.setState( 21 );
    }

    static void showMainMenu()
    {
        Engine.setState( 24 );
    }

    protected static void shutdown()
    {
        // Settings are saved and resources and sound released before running is cleared and the
        // process exits.
        Engine.saveSettings();
        Engine.freeResources();
        Engine.stopSound();

        running = false;

        System.exit( 0 );

    }

    static int resolveLocaleIndex(int maxLocaleCount)
    {
        // -1 means no locale has been chosen yet.
        int localeIndex = -1;

        // the device locale is only consulted when bits 0x10 and 0x8 are both set
        if( featureFlags >= 0L &&
            ( featureFlags & 16 ) != 0L &&
            (featureFlags & 8) != 0L )
        {
            // The standard MIDP property giving the device locale; it is only accepted when it has
            // at least two characters for the language prefix.
            String systemLoc = System.getProperty("microedition.locale");
            if(systemLoc != null && systemLoc.length() >= 2)
            {
                String sysLangCode = systemLoc.substring(0, 2);
                if(sysLangCode.equals("") || sysLangCode.equals(""))
                    localeIndex = 0;
                else if(sysLangCode.equals("") || sysLangCode.equals(""))
                    localeIndex = 1;
                else if(sysLangCode.equals("") || sysLangCode.equals(""))
                    localeIndex = 2;
                else if(sysLangCode.equals("") || sysLangCode.equals(""))
                    localeIndex = 3;
                else if(sysLangCode.equals("") || sysLangCode.equals(""))
                    localeIndex = 4;
            }
        }

        // Fallback for a missing or out-of-range index. For example, featureFlags 0x13 has bit 0x8
        // clear, so the device locale is skipped; its low three bits give 3, which is then clamped
        // to 0 if maxLocaleCount is 3.
        if( localeIndex < 0 || localeIndex >= maxLocaleCount )
        {
            if( featureFlags < 0L || ( featureFlags & 16 ) == 0L )
                localeIndex = 0;
            else
                localeIndex = (int)( featureFlags & 7 );

            if( localeIndex < 0 || localeIndex >= maxLocaleCount )
                localeIndex = 0;
        }

        return localeIndex;
    }

    public static void initGame()
    {
        // Keys are cleared before resources load so that stale presses do not reach the first
        // frame.
        Engine.clearKeys();
        Engine.loadResources();
        Engine.instance.begin(  );
    }

    protected static void resumeGame()
    {
        Engine.clearKeys();
        Engine.restoreResources();
        Engine.resumeSound();
    }

    static void reloadScreen()
    {
        // Order matters: apply the locale first, then reload the texts for it, then rebuild the
        // layout that measures those texts.
        Engine.applyLocale( Engine.localeSetting );

        Engine.reloadTexts();

        Engine.rebuildLayout();
        // Low-memory devices use selectMode instead of startMode, each given mode -1.
        if( !lowMemory )
            Engine.startMode( -1, true, false );
        else
            Engine.selectMode( -1, true );
    }

    /**
     * Timestamp taken at the end of each loop pass and used to measure the next one.
     */
    static long lastFrameTime = 0L;
    static boolean running = false;
    static String pendingMessage = null;
    static String version = "2.1";
    static Screen screen;
    static boolean lowMemory;
    static long frameDuration = 0L;
    /**
     * Holds the elapsed time measured on the most recent pass.
     */
    static long frameBudget = 0L;
    private Thread loopThread;
    static int currentState = 0;
    static int nextState = 0;
    static boolean suspended = false;
    /**
     * Starts at -1; any negative value turns off every bit test in handleExit and
     * resolveLocaleIndex.
     */
    static long featureFlags = -1L;
    /**
     * Time left before the next frame may be drawn while frame skipping is active.
     */
    static long remainingFrameTime = 0L;
    static GameApp instance;
}
