/*
 * Holds the game shell as static state behind one instance: the current screen number and its
 * touch entries, settings, saved progress, statistics, sounds and cached images. Touch callbacks
 * only queue events. processInput drains them on the game loop and turns a press, drag and release
 * into entry highlights, board scrolling, or a tap that selects an entry, goes back or hands off
 * to MenuRenderer. update then advances the board clock, runs a dialog's pending command once the
 * dialog has been drawn, and stores settings when pendingAction is 3. render draws everything from
 * these fields; a screen number doubles as its title's text index, and each entry code doubles as
 * its label's text index.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import app.game.MainActivity;
import app.graphics.BasicScreen;
import app.graphics.FontSpec;
import app.graphics.Graphics;
import app.graphics.Image;
import app.sound.Sound;
import app.sound.SoundLoader;

/**
 * The game's screens: their state, input, layout and drawing, settings and progress.
 */
public final class Engine extends BasicScreen
{
    /**
     * Set by the constructor. initialize, setState and refreshScreen call through it, so an Engine
     * must exist before they run.
     */
    static Engine instance;

    /**
     * One line of the locale's text file per index; titles, entry labels and the dialog text all
     * index into it.
     */
    static String[] texts = new String[250];
    static StringBuffer textBuffer;
    /**
     * Values that insertParams puts in place of each % marker, in order; initialize sizes it to
     * 13.
     */
    static int[] textParams;
    static int localeSetting;

    static boolean paused;
    static boolean drawEnabled;
    static boolean frameSkipping;

    static int screenWidth;
    static int screenHeight;
    static int viewWidth;
    static int viewHeight;

    static int currentScreen;
    static Image headerResource;
    /**
     * -1 while no dialog is open. Any other value makes tap ignore input and makes render draw the
     * dialog box.
     */
    static int dialogState = -1;
    static boolean dragging;

    static boolean soundOn = true;
    static boolean vibrationOn = true;
    /**
     * Bit 0 mirrors soundOn and bit 1 mirrors vibrationOn. The toggles flip single bits, so sound
     * on with vibration off gives 1.
     */
    static int optionIndex;
    static boolean settingsVisible;
    static boolean helpVisible;
    static int tipCategory;
    static int tipCounter;

    /**
     * -1 until a mode is chosen; once set it indexes the two-slot saved-game arrays.
     */
    static int currentMode = -1;
    static int currentLevel;
    static int stageIndex;
    /**
     * Raised once per update on the board screen; render and goBack turn it into seconds at 24
     * ticks each.
     */
    static int elapsedTicks;
    static int recordValue;
    static int unlockedCount;
    /**
     * Mode 0 starts open; mode 1 opens once mode 0 has been started, and is stored under the key
     * mode1.
     */
    static boolean[] unlockedModes = { true, false };
    /**
     * Per mode: whether a level was left unfinished, plus its level and clock, so that startLevel
     * can resume it.
     */
    static boolean[] savedGames = new boolean[2];
    static int[] savedLevels = new int[2];
    static int[] savedTicks = new int[2];

    static int cursorColumn;
    static int cursorRow;
    /**
     * Computed as column * 10 + row of the level-select cursor; it indexes the list of entries
     * rather than naming a level.
     */
    static int selectedEntry;

    static int contentX;
    static int contentY;
    static int contentWidth;
    static int contentHeight;
    static int frameY;
    static int frameHeight;

    static int statsPlayed;
    static int statsWon;
    static int statsLost;
    static int statsMoves;
    static int statsHints;
    static int statsUndos;
    static int statsRestarts;
    static int statsPerfect;
    static int statsBonus;
    static int statsBestStreak;
    static int statsStreak;
    static int statsStars;
    static int statsTrophies;
    /**
     * Whole seconds of board play; goBack adds only the ticks since the level was started or
     * resumed.
     */
    static int statsPlayTime;

    // moves, hints and stars of the level being played; only the rules of play raise them
    private static int moves;
    private static int hints;
    private static int stars;
    /**
     * Clock value at the last start or resume; goBack subtracts it so earlier sessions are not
     * counted twice.
     */
    private static int countedTicks;

    private static final int LEVEL_COUNT = 80;
    private static final int TIP_COUNT = 22;

    private static final int TITLE_Y = 48;
    private static final int STATUS_Y = 72;
    private static final int TEXT_Y = 96;
    private static final int BOARD_Y = 100;
    private static final int ENTRY_WIDTH = 240;
    private static final int ENTRY_HEIGHT = 40;
    private static final int ENTRY_STEP = 48;
    private static final int ENTRIES_BOTTOM = 588;
    private static final int BACK_X = 8;
    private static final int BACK_Y = 596;
    private static final int BACK_WIDTH = 80;
    private static final int BACK_HEIGHT = 40;
    private static final int BUTTON_GAP = 8;

    private static final int COLOR_BACKGROUND = 0x102040;
    private static final int COLOR_BUTTON = 0x3060a0;
    private static final int COLOR_PRESSED = 0xc08020;
    private static final int COLOR_BACK = 0x904040;
    private static final int COLOR_FRAME = 0x203858;
    private static final int COLOR_CURSOR = 0x806020;
    private static final int COLOR_TEXT = 0xffffff;
    private static final int COLOR_DIALOG = 0x000000;

    /**
     * Shared empty list for screens without buttons; entries starts as this and entriesOf returns
     * it as its fallback, so entries is never null.
     */
    private static final int[] NO_ENTRIES = { };
    /**
     * Zone numbers handed to MenuRenderer.handleTouch on level select. ZONE_LABELS gives each zone
     * its button text; zone 4 draws texts[50] in place of its null label.
     */
    private static final int[] TOUCH_ZONES = { 0, 1, 2, 3, 4 };
    private static final String[] ZONE_LABELS = { "<", ">", "-", "+", null };

    private static int[] entries = NO_ENTRIES;
    /**
     * Index into entries of the button drawn in the pressed colour, or -1 for none.
     */
    private static int pressedEntry = -1;
    /**
     * Screen that shownText was built for; render draws the text only while this matches
     * currentScreen, so text from an earlier screen stays hidden.
     */
    private static int shownScreen = -1;
    static String shownText = "";
    private static StringBuffer statusBuffer = new StringBuffer();

    /**
     * Filled by the touch callbacks and drained by processInput. Vector's methods lock the vector
     * itself, which is the same monitor processInput takes.
     */
    private static final Vector input = new Vector();
    /**
     * While set, processInput discards queued events instead of keeping them; update clears it on
     * every tick.
     */
    private static boolean busy;
    private static int pressX;
    private static int pressY;
    private static int lastDragY;
    /**
     * Position of the last tap, which isPressed tests against the zone buttons.
     */
    private static int tapX;
    private static int tapY;

    /**
     * Entry code of the last selection, or -1 for a level-select touch; update replays it after a
     * dialog has been shown.
     */
    private static int dialogCommand;
    /**
     * render sets it after drawing the dialog and openDialog clears it, so update acts only once
     * the dialog has appeared.
     */
    private static boolean dialogShown;

    /**
     * Images keyed by Integer id; failed loads are not stored, so they are tried again on the next
     * call.
     */
    private static final Hashtable images = new Hashtable();
    private static Sound[] sounds;
    static Sound lastSound;
    static int lastSoundId;

    private static FontSpec font;
    private static int lineHeight;
    private static float textSize;

    private static int scrollIndex;
    private static int pageCount;
    private static int rowHeight;
    private static int listCellWidth;
    private static int listMargin;
    private static int listX;
    private static int listY;
    private static int buttonWidth;
    private static int buttonHeight;

    public Engine()
    {
        instance = this;
    }

    static boolean isLowMemory()
    {
        // True when the heap limit is below 16 MiB.
        return Runtime.getRuntime().maxMemory() < 16L * 1024L * 1024L;
    }

    static void initialize()
    {
        screenWidth = instance.getWidth();
        screenHeight = instance.getHeight();
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        textBuffer = new StringBuffer();
        textParams = new int[13];
        dialogState = -1;
        // Stored settings are read before GameApp rebuilds the screen and game, so those calls see
        // the stored locale and progress.
        loadSettings();
        frameSkipping = GameApp.lowMemory;
        GameApp.reloadScreen();
        GameApp.initGame();
    }

    static void loadResources()
    {
        // sounds already open stay; a fresh table would leave their players unreleased
        if( sounds == null )
            sounds = new Sound[10];
        // Preloads image 189, which renderBoard draws as its tile, and image 313 into the cache.
        loadResource( 189 );
        loadResource( 313 );
    }

    static void freeResources()
    {
        // Each open sound is released before the table is dropped. With sounds null, playSound
        // does nothing, and restoreResources knows to rebuild the table.
        if( sounds != null )
            for( int i = 0; i < sounds.length; i++ )
                if( sounds[i] != null )
                    sounds[i].release();

        sounds = null;
        lastSound = null;
        // Cached images are dropped; loadResource reads each one again from assets on its next
        // use.
        images.clear();
    }

    static void restoreResources()
    {
        if( sounds == null )
            loadResources();
    }

    void begin()
    {
        GameApp.showMainMenu();
    }

    @Override
    protected void onShow()
    {
        paused = false;
        GameApp.resumeGame();
    }

    static void applyLocale( int locale )
    {
        localeSetting = locale;
    }

    static void reloadTexts()
    {
        // Reads texts<locale>.txt as UTF-8, one line per index; locale 2 reads texts2.txt. A file
        // shorter than 250 lines leaves null in the remaining slots. A failure part way keeps the
        // lines already read and leaves the old lines after them.
        try( BufferedReader reader = new BufferedReader( new InputStreamReader(
                MainActivity.openAsset( "texts" + localeSetting + ".txt" ), "UTF-8" ) ) )
        {
            for( int i = 0; i < texts.length; i++ )
                texts[i] = reader.readLine();
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    static void rebuildLayout()
    {
        font = FontSpec.getDefault();
        lineHeight = font.getLineHeight();
        // the face and size the font cache measures with: sans serif, 16 sp
        textSize = 16 * MainActivity.getInstance().getResources().getDisplayMetrics().scaledDensity;
        MenuRenderer.resetClip();
    }

    static void startMode( int mode, boolean reset, boolean keep )
    {
        selectMode( mode, reset );
    }

    static void selectMode( int mode, boolean reset )
    {
        currentMode = mode;
        // The tip category follows the mode: mode 0 gives category 1.
        tipCategory = mode + 1;
    }

    // ---------------------------------------------------------------- settings and progress

    private static SharedPreferences preferences()
    {
        return MainActivity.getInstance().getSharedPreferences( "settings", Context.MODE_PRIVATE );
    }

    private static void loadSettings()
    {
        SharedPreferences p = preferences();
        soundOn = p.getBoolean( "sound", true );
        vibrationOn = p.getBoolean( "vibration", true );
        optionIndex = ( soundOn ? 1 : 0 ) + ( vibrationOn ? 2 : 0 );
        // With no stored locale, GameApp.resolveLocaleIndex(1) supplies the default.
        localeSetting = p.getInt( "locale", GameApp.resolveLocaleIndex( 1 ) );
        unlockedModes[1] = p.getBoolean( "mode1", false );
        // Ten entries are open before anything has been stored.
        unlockedCount = p.getInt( "unlocked", 10 );
        recordValue = p.getInt( "record", 0 );
        // Keys carry the mode number (saved0, savedLevel1 and so on). saveSettings writes the same
        // keys, so the two methods must change together.
        for( int mode = 0; mode < 2; mode++ )
        {
            savedGames[mode] = p.getBoolean( "saved" + mode, false );
            savedLevels[mode] = p.getInt( "savedLevel" + mode, 0 );
            savedTicks[mode] = p.getInt( "savedTicks" + mode, 0 );
        }
        statsPlayed = p.getInt( "played", 0 );
        statsWon = p.getInt( "won", 0 );
        statsLost = p.getInt( "lost", 0 );
        statsMoves = p.getInt( "moves", 0 );
        statsHints = p.getInt( "hints", 0 );
        statsUndos = p.getInt( "undos", 0 );
        statsRestarts = p.getInt( "restarts", 0 );
        statsPerfect = p.getInt( "perfect", 0 );
        statsBonus = p.getInt( "bonus", 0 );
        statsBestStreak = p.getInt( "bestStreak", 0 );
        statsStreak = p.getInt( "streak", 0 );
        statsStars = p.getInt( "stars", 0 );
        statsTrophies = p.getInt( "trophies", 0 );
        statsPlayTime = p.getInt( "playTime", 0 );
    }

    static void saveSettings()
    {
        SharedPreferences.Editor e = preferences().edit();
        e.putBoolean( "sound", soundOn );
        e.putBoolean( "vibration", vibrationOn );
        e.putInt( "locale", localeSetting );
        e.putBoolean( "mode1", unlockedModes[1] );
        e.putInt( "unlocked", unlockedCount );
        e.putInt( "record", recordValue );
        for( int mode = 0; mode < 2; mode++ )
        {
            e.putBoolean( "saved" + mode, savedGames[mode] );
            e.putInt( "savedLevel" + mode, savedLevels[mode] );
            e.putInt( "savedTicks" + mode, savedTicks[mode] );
        }
        e.putInt( "played", statsPlayed );
        e.putInt( "won", statsWon );
        e.putInt( "lost", statsLost );
        e.putInt( "moves", statsMoves );
        e.putInt( "hints", statsHints );
        e.putInt( "undos", statsUndos );
        e.putInt( "restarts", statsRestarts );
        e.putInt( "perfect", statsPerfect );
        e.putInt( "bonus", statsBonus );
        e.putInt( "bestStreak", statsBestStreak );
        e.putInt( "streak", statsStreak );
        e.putInt( "stars", statsStars );
        e.putInt( "trophies", statsTrophies );
        e.putInt( "playTime", statsPlayTime );
        // commit writes synchronously, so the values are stored by the time this returns.
        e.commit();
    }

    static void toggleSound()
    {
        int previous = soundOn ? 1 : 0;
        soundOn = !soundOn;
        // Turning sound off also stops the sound that played last.
        if( !soundOn )
            stopSound();
        optionIndex ^= 1;
        // MenuRenderer receives the entry code together with the old and new value, each 0 or 1.
        MenuRenderer.confirmChange( 63, previous, soundOn ? 1 : 0 );
    }

    static void toggleVibration()
    {
        int previous = vibrationOn ? 1 : 0;
        vibrationOn = !vibrationOn;
        optionIndex ^= 2;
        MenuRenderer.confirmChange( 65, previous, vibrationOn ? 1 : 0 );
    }

    static void refreshMenu()
    {
        MenuRenderer.appendLabel( 32 );
    }

    static void showSettings()
    {
        setState( 32 );
        refreshMenu();
    }

    static void showHelp()
    {
        setState( 41 );
    }

    static int tipText( int category, int counter )
    {
        // Picks one of 22 tip texts starting at index 118. Category 1 with counter 3 gives 118 +
        // (7 + 3) % 22 = 128, and each tap on the help text moves the counter to the next tip.
        return 118 + ( category * 7 + counter ) % TIP_COUNT;
    }

    static int adviceText( int category, int counter )
    {
        // Uses the same rotation over the 22 texts that follow the tips, starting at 140; category
        // 1 with counter 3 gives 150.
        return 118 + TIP_COUNT + ( category * 7 + counter ) % TIP_COUNT;
    }

    // ---------------------------------------------------------------- sound and images

    static void playSound( int id )
    {
        // Nothing plays while sound is off or after freeResources.
        if( !soundOn || sounds == null )
            return;

        // The table holds 10 slots, so id must lie in 0..9.
        Sound sound = sounds[id];
        // Opens the file on first use, and again whenever the player reports state 300, releasing
        // the old player first. A failed open leaves the slot empty so the next call tries again.
        if( sound == null || sound.getState() == 300 )
        {
            if( sound != null )
                sound.release();
            sound = SoundLoader.openSound( "snd/" + id + ".wav" );
            sounds[id] = sound;
        }
        if( sound != null )
        {
            sound.play();
            lastSound = sound;
            lastSoundId = id;
        }
    }

    static void stopSound()
    {
        if( lastSound != null )
            lastSound.stop();
    }

    static void resumeSound()
    {
        // Replays the last sound only when it reports state 300; going through playSound makes it
        // reopen.
        if( lastSound != null && lastSound.getState() == 300 )
            playSound( lastSoundId );
    }

    static Image loadResource( int id )
    {
        Image image = (Image) images.get( new Integer( id ) );
        if( image == null )
        {
            try
            {
                image = Image.loadAsset( "img/" + id + ".png" );
                images.put( new Integer( id ), image );
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        }
        return image;
    }

    static int tileSize( int id )
    {
        // The tile size is the cached image's width in pixels.
        return loadResource( id ).bitmap.getWidth();
    }

    // ---------------------------------------------------------------- screens

    static int screenType( int screen )
    {
        // Maps a screen to the kind of body render draws: 7 is the board and 9 is level select
        // with its zone buttons. Screens 37, 39 and 40 share type 4, and every other screen is 0.
        if( screen == 1 )
            return 7;
        if( screen == 8 )
            return 9;
        if( screen == 37 || screen == 39 || screen == 40 )
            return 4;
        return 0;
    }

    private static int[] entriesOf( int screen )
    {
        // Entry codes of each screen, top to bottom. Codes under 50 are screens that selectEntry
        // opens, 21 is exit, and codes of 50 and above go to MenuRenderer as commands.
        switch( screen )
        {
            case 24:
                return new int[]{ 50, 51, 40, 69, 71, 21 };
            case 21:
                return new int[]{ 21, 24 };
            case 32:
                return new int[]{ 63, 65 };
            case 41:
                return new int[]{ 43 };
            case 39:
                return new int[]{ 1 };
            case 37:
            case 1:
                return new int[]{ 54 };
        }
        return NO_ENTRIES;
    }

    static void setState( int screen )
    {
        currentScreen = screen;
        entries = entriesOf( screen );
        // A new screen starts with no button pressed.
        pressedEntry = -1;
        MenuRenderer.prepareScreen( screen );
        instance.markDirty();
    }

    static void showText( int screen, StringBuffer buffer )
    {
        shownScreen = screen;
        // The text is copied into a String, so the caller may reuse the buffer.
        shownText = buffer.toString();
    }

    // the only caller passes true; the values go in the order of the markers
    static void insertParams( StringBuffer buffer, int count, boolean flag )
    {
        // Each value replaces one % and scanning resumes after the inserted digits, so params 3
        // and 10 turn "% of %" into "3 of 10". If there are fewer markers than count, the loop
        // ends early.
        int at = 0;
        for( int i = 0; i < count; i++ )
        {
            at = buffer.indexOf( "%", at );
            if( at < 0 )
                return;
            String value = String.valueOf( textParams[i] );
            buffer.replace( at, at + 1, value );
            at += value.length();
        }
    }

    static void selectEntry( int index )
    {
        // On level select the index is a zone. Zones 0 and 1 move a column left or right within
        // pageCount, zone 2 moves up a row, and any other index moves down a row; rows stay within
        // 0..9.
        if( currentScreen == 8 )
        {
            int column = cursorColumn;
            int row = cursorRow;
            if( index == 0 )
                column = Math.max( 0, column - 1 );
            else if( index == 1 )
                column = Math.min( pageCount - 1, column + 1 );
            else if( index == 2 )
                row = Math.max( 0, row - 1 );
            else
                row = Math.min( 9, row + 1 );
            setCursor( column, row );
            return;
        }

        int code = entries[index];
        // Kept so that update can run the same command after a dialog.
        dialogCommand = code;
        // Code 21 shuts down at once from screen 21 and asks GameApp everywhere else. Other codes
        // under 50 open that screen; the rest go to MenuRenderer, and 54 is first counted as a
        // restart.
        if( code == 21 && currentScreen == 21 )
            GameApp.shutdown();
        else if( code == 21 )
            GameApp.handleExit();
        else if( code < 50 )
            setState( code );
        else
        {
            if( code == 54 )
                statsRestarts++;
            MenuRenderer.handleCommandKey( code );
        }
    }

    private static void goBack()
    {
        // Leaving the board saves the level and clock for a later resume and adds the session's
        // whole seconds to play time; 600 ticks with 120 already counted adds 20. pendingAction 3
        // makes the next update store all of it.
        if( currentScreen == 1 )
        {
            savedGames[currentMode] = true;
            savedLevels[currentMode] = currentLevel;
            savedTicks[currentMode] = elapsedTicks;
            statsPlayTime += ( elapsedTicks - countedTicks ) / 24;
            MenuRenderer.pendingAction = 3;
        }
        settingsVisible = false;
        helpVisible = false;
        // Screen 12 returns to level select; every other screen returns to the main menu, 24.
        setState( currentScreen == 12 ? 8 : 24 );
    }

    static void openDialog( int id )
    {
        dialogState = id;
        // The new dialog has not been drawn yet; render sets this once it has.
        dialogShown = false;
    }

    static void closeDialog()
    {
        dialogState = -1;
    }

    static void clearSelection()
    {
        pressedEntry = -1;
    }

    static void stopAnimation()
    {
        dragging = false;
    }

    static void refreshScreen()
    {
        instance.markDirty();
    }

    // ---------------------------------------------------------------- levels

    static boolean isBonusLevel( int level )
    {
        // Every eighth level is a bonus level: 7, 15, 23 and so on.
        return level % 8 == 7;
    }

    static int entryCount()
    {
        // Counts the levels without the bonus ones: 80 - 10 = 70.
        return LEVEL_COUNT - LEVEL_COUNT / 8;
    }

    static int levelSlot( int level )
    {
        return level;
    }

    static int levelNameIndex( int level )
    {
        return MenuRenderer.levelLabelIndex( 8, level, 35 );
    }

    static void clearSavedGame()
    {
        savedGames[currentMode] = false;
    }

    static void startLevel( int mode, boolean resume, int level )
    {
        selectMode( mode, false );
        // A saved game is resumed only when resume is asked for and a save exists. Otherwise the
        // level starts fresh with the clock and counts at zero, and one play is counted.
        if( resume && savedGames[mode] )
        {
            currentLevel = savedLevels[mode];
            elapsedTicks = savedTicks[mode];
        } else
        {
            currentLevel = level;
            elapsedTicks = 0;
            moves = 0;
            hints = 0;
            stars = 0;
            statsPlayed++;
        }
        if( mode == 0 )
            unlockedModes[1] = true;
        // Play time counted later covers only the ticks from this point on.
        countedTicks = elapsedTicks;
        // Ten levels make a stage, so level 12 is in stage 1.
        stageIndex = currentLevel / 10;
        dialogState = -1;
        // Progress is written on the next update.
        MenuRenderer.pendingAction = 3;
        setState( 39 );
    }

    static int moveCount()
    {
        return moves;
    }

    static int hintCount()
    {
        return hints;
    }

    static int starCount()
    {
        return stars;
    }

    // ---------------------------------------------------------------- level select and board layout

    static void setScrollIndex( int index )
    {
        scrollIndex = index;
    }

    static void setPageCount( int count )
    {
        pageCount = count;
    }

    static void measureList()
    {
        // Fixed list metrics. layoutList reads rowHeight, so this must run first.
        rowHeight = 26;
        listCellWidth = 64;
        listMargin = 8;
    }

    static void layoutList()
    {
        // The frame begins one text line below TEXT_Y and stops 24 pixels above the panel bottom.
        // Ten rows of 26 give a content area 260 high, inset 40 on each side.
        frameY = TEXT_Y + lineHeight;
        frameHeight = MenuRenderer.panelHeight - frameY - 24;
        contentX = 40;
        contentWidth = screenWidth - 80;
        contentY = frameY + 8;
        contentHeight = 10 * rowHeight;
        MenuRenderer.adjustLayout( currentScreen );
    }

    static void layoutButtons()
    {
        // Fits five buttons and six gaps across the width: 360 gives (360 - 48) / 5 = 62.
        buttonWidth = ( screenWidth - 6 * BUTTON_GAP ) / 5;
        buttonHeight = 40;
    }

    static void setListOrigin( int x, int y )
    {
        listX = x;
        listY = y;
    }

    static void setCursor( int column, int row )
    {
        cursorColumn = column;
        cursorRow = row;
        // Ten rows make a column, so column 1, row 3 is entry 13.
        selectedEntry = column * 10 + row;
        MenuRenderer.appendStatusLine( 8 );
    }

    static void storePosition( int[] position, int offset )
    {
        position[offset] = cursorColumn;
        position[offset + 1] = cursorRow;
    }

    static void resetBoard()
    {
        setCursor( 0, 0 );
        // Puts the cursor back on the first entry and records that position in
        // MenuRenderer.selectionPos.
        storePosition( MenuRenderer.selectionPos, 0 );
    }

    static int cellWidth( int screen )
    {
        return listCellWidth;
    }

    static int cellHeight( int screen )
    {
        return rowHeight;
    }

    static int marginLeft( int screen )
    {
        return listMargin;
    }

    static int marginRight( int screen )
    {
        return listMargin;
    }

    static int marginTop( int screen )
    {
        return listMargin - 2;
    }

    private static int buttonX( int zone )
    {
        // Centres five buttons and four gaps on listX. With buttonWidth 62 and listX 180, zone 0
        // starts at 9 and each later zone starts 70 further right.
        return listX - ( 5 * buttonWidth + 4 * BUTTON_GAP ) / 2 + zone * ( buttonWidth + BUTTON_GAP );
    }

    static boolean isPressed( int zone )
    {
        // Tests the position of the last tap, not of the current press.
        return inside( tapX, tapY, buttonX( zone ), listY, buttonWidth, buttonHeight );
    }

    static boolean isCompactLayout()
    {
        return screenWidth < 480;
    }

    static int boardSize( int difficulty )
    {
        // renderBoard passes the screen number here, so screen 1 draws a 5 by 5 board.
        return 4 + difficulty;
    }

    // ---------------------------------------------------------------- input and loop

    @Override
    public void onPress( int x, int y )
    {
        queue( 0, x, y );
    }

    @Override
    public void onDrag( int x, int y )
    {
        queue( 1, x, y );
    }

    @Override
    public void onRelease( int x, int y )
    {
        queue( 2, x, y );
    }

    private static void queue( int kind, int x, int y )
    {
        // Touch events are only recorded here; processInput handles them later on the game loop.
        StateSlot slot = new StateSlot();
        slot.kind = (byte) kind;
        slot.slotX = x;
        slot.slotY = y;
        slot.timestamp = System.currentTimeMillis();
        input.addElement( slot );
    }

    static void clearKeys()
    {
        input.removeAllElements();
    }

    static void setBusy( boolean value )
    {
        busy = value;
    }

    static void processInput()
    {
        while( true )
        {
            StateSlot slot;
            // Only the removal is locked, so new events can keep arriving while one is being
            // handled.
            synchronized( input )
            {
                if( input.isEmpty() )
                    return;
                slot = (StateSlot) input.remove( 0 );
            }
            // Events taken while busy are dropped, not kept for later.
            if( busy )
                continue;

            if( slot.kind == 0 )
            {
                pressX = slot.slotX;
                pressY = slot.slotY;
                lastDragY = slot.slotY;
                dragging = false;
                // A press highlights the entry under it, if there is one.
                pressedEntry = entryAt( slot.slotX, slot.slotY );
            } else
            if( slot.kind == 1 )
            {
                // Movement of more than 8 pixels on either axis turns the gesture into a drag,
                // which suppresses the tap on release.
                if( Math.abs( slot.slotX - pressX ) > 8 || Math.abs( slot.slotY - pressY ) > 8 )
                    dragging = true;
                // On the board a drag scrolls by the change since the last move, clamped to
                // 0..maxScroll; dragging up 50 pixels from offset 0 gives 50.
                if( dragging && currentScreen == 1 )
                    MenuRenderer.scrollOffset = Math.max( 0, Math.min( MenuRenderer.maxScroll,
                            MenuRenderer.scrollOffset + lastDragY - slot.slotY ) );
                lastDragY = slot.slotY;
            } else
            {
                pressedEntry = -1;
                if( !dragging )
                    tap( slot.slotX, slot.slotY );
                dragging = false;
            }
        }
    }

    private static void tap( int x, int y )
    {
        tapX = x;
        tapY = y;
        // While a dialog is open, taps only record their position.
        if( dialogState != -1 )
            return;

        // The back button, shown everywhere but the main menu, goes first to
        // MenuRenderer.handleBack and falls back to goBack when that returns false.
        if( currentScreen != 24 && inside( x, y, BACK_X, BACK_Y, BACK_WIDTH, BACK_HEIGHT ) )
        {
            if( !MenuRenderer.handleBack( currentScreen ) )
                goBack();
            return;
        }
        if( screenType( currentScreen ) == 9 )
        {
            // Level select hands the whole tap to MenuRenderer. Setting -1 here makes a later
            // dialog call handleRetry instead of running an entry.
            dialogCommand = -1;
            MenuRenderer.handleTouch( TOUCH_ZONES );
            return;
        }
        int entry = entryAt( x, y );
        if( entry >= 0 )
            selectEntry( entry );
        else if( ( currentScreen == 41 || currentScreen == 43 ) && y >= TEXT_Y && y < entryY( 0 ) )
        {
            tipCounter++;
            setState( currentScreen );
        }
    }

    static void update()
    {
        // Busy lasts until the next update at most.
        busy = false;
        // A dialog in state 3 acts only after it has been drawn. It moves to state 4 first so that
        // it acts once.
        if( dialogState == 3 && dialogShown )
        {
            dialogState = 4;
            if( dialogCommand == -1 )
                MenuRenderer.handleRetry();
            else
                MenuRenderer.handleCommandKey( dialogCommand );
        }
        if( currentScreen == 1 )
            elapsedTicks++;
        // pendingAction 3 requests one save; it is cleared before the save runs.
        if( MenuRenderer.pendingAction == 3 )
        {
            MenuRenderer.pendingAction = 0;
            saveSettings();
        }
    }

    void repaintFrame()
    {
        if( drawEnabled )
            attach();
    }

    // ---------------------------------------------------------------- drawing

    private static boolean inside( int x, int y, int left, int top, int width, int height )
    {
        return x >= left && y >= top && x < left + width && y < top + height;
    }

    private static int entryY( int index )
    {
        // Buttons stack upward from 588 in steps of 48. With six entries, index 0 is at 300 and
        // index 5 at 540, each button 40 high.
        return ENTRIES_BOTTOM - ( entries.length - index ) * ENTRY_STEP;
    }

    private static int entryAt( int x, int y )
    {
        // Buttons are 240 wide and centred; the first hit wins, and -1 means none.
        for( int i = 0; i < entries.length; i++ )
            if( inside( x, y, ( viewWidth - ENTRY_WIDTH ) / 2, entryY( i ), ENTRY_WIDTH, ENTRY_HEIGHT ) )
                return i;

        return -1;
    }

    private static int textWidth( String text )
    {
        // Sums the same per-character widths that drawText advances by, so a centred string lands
        // where it is measured.
        int width = 0;
        for( int i = 0; i < text.length(); i++ )
            width += font.charWidth( text.charAt( i ) );
        return width;
    }

    private static void drawText( Graphics g, String text, int x, int y, boolean centred )
    {
        if( centred )
            x -= textWidth( text ) / 2;
        g.setColor( COLOR_TEXT );
        for( int i = 0; i < text.length(); i++ )
        {
            g.drawChar( text.charAt( i ), x, y );
            x += font.charWidth( text.charAt( i ) );
        }
    }

    private static void drawButton( Graphics g, int x, int y, int width, int height, String label, int color )
    {
        g.setColor( color );
        g.fillRect( x, y, width, height );
        drawText( g, label, x + width / 2, y + ( height - lineHeight ) / 2, true );
    }

    // puts the clip that MenuRenderer holds on the canvas
    private static void applyClip( Graphics g )
    {
        g.setClip( MenuRenderer.clipX, MenuRenderer.clipY, MenuRenderer.clipWidth, MenuRenderer.clipHeight );
    }

    private static String clockText( int seconds )
    {
        // 75 seconds gives 1:15 and 65 gives 1:05; minutes are not padded.
        return seconds / 60 + ( seconds % 60 < 10 ? ":0" : ":" ) + seconds % 60;
    }

    @Override
    public void render( Graphics g )
    {
        // The paint takes the size and face the font metrics were measured with before any text is
        // drawn.
        g.textPaint.setTextSize( textSize );
        g.textPaint.setTypeface( Typeface.SANS_SERIF );
        MenuRenderer.resetClip();
        applyClip( g );
        g.setColor( COLOR_BACKGROUND );
        g.fillRect( 0, 0, viewWidth, viewHeight );
        if( headerResource != null )
            g.drawImage( headerResource, viewWidth / 2, 0, 1 );
        drawText( g, texts[currentScreen], viewWidth / 2, TITLE_Y, true );

        // The board shows its clock in whole seconds of 24 ticks. Other screens show a status line
        // only when MenuRenderer fills the buffer.
        if( currentScreen == 1 )
            drawText( g, clockText( elapsedTicks / 24 ), viewWidth / 2, STATUS_Y, true );
        else if( MenuRenderer.appendStatus( currentScreen, statusBuffer ) )
            drawText( g, statusBuffer.toString(), viewWidth / 2, STATUS_Y, true );

        if( shownScreen == currentScreen )
        {
            int y = TEXT_Y;
            int start = 0;
            // Splits on '|' into lines running down from TEXT_Y. The loop runs while start <=
            // length, so "ab|c" draws ab then c, and "a||b" leaves a blank line between a and b.
            while( start <= shownText.length() )
            {
                int end = shownText.indexOf( '|', start );
                if( end < 0 )
                    end = shownText.length();
                drawText( g, shownText.substring( start, end ), 16, y, false );
                y += lineHeight;
                start = end + 1;
            }
        }

        int type = screenType( currentScreen );
        if( type == 9 )
            renderLevelSelect( g );
        else if( type == 7 )
            renderBoard( g );

        for( int i = 0; i < entries.length; i++ )
            drawButton( g, ( viewWidth - ENTRY_WIDTH ) / 2, entryY( i ), ENTRY_WIDTH, ENTRY_HEIGHT,
                    texts[entries[i]], i == pressedEntry ? COLOR_PRESSED : COLOR_BUTTON );

        if( currentScreen != 24 )
            drawButton( g, BACK_X, BACK_Y, BACK_WIDTH, BACK_HEIGHT, "<", COLOR_BACK );

        // Drawn last, over everything: a white rim 2 pixels wide around a black box centred on y
        // 320, holding texts[3]. Drawing it sets dialogShown for update.
        if( dialogState != -1 )
        {
            g.setColor( COLOR_TEXT );
            g.fillRect( 58, 278, viewWidth - 116, 84 );
            g.setColor( COLOR_DIALOG );
            g.fillRect( 60, 280, viewWidth - 120, 80 );
            drawText( g, texts[3], viewWidth / 2, 320 - lineHeight / 2, true );
            dialogShown = true;
        }
    }

    private static void renderLevelSelect( Graphics g )
    {
        g.setColor( COLOR_FRAME );
        g.fillRect( 0, frameY, viewWidth, frameHeight );
        // Ten rows fill the content area less a margin above and below, so 260 - 2 * 6 over 10
        // gives rows of 24. The cursor row is filled before its label, and each row shows the
        // level of entry column * 10 + row.
        int top = contentY + marginTop( 8 );
        int step = ( contentHeight - 2 * marginTop( 8 ) ) / 10;
        for( int row = 0; row < 10; row++ )
        {
            if( row == cursorRow )
            {
                g.setColor( COLOR_CURSOR );
                g.fillRect( contentX, top + row * step, contentWidth, step );
            }
            int level = MenuRenderer.levelOfEntry( cursorColumn * 10 + row );
            drawText( g, texts[MenuRenderer.levelLabelIndex( 8, level, 35 )],
                    contentX + marginLeft( 8 ), top + row * step + ( step - lineHeight ) / 2, false );
        }
        for( int zone = 0; zone < 5; zone++ )
            drawButton( g, buttonX( zone ), listY, buttonWidth, buttonHeight,
                    zone == 4 ? texts[50] : ZONE_LABELS[zone], COLOR_BUTTON );
    }

    private static void renderBoard( Graphics g )
    {
        int size = boardSize( currentScreen );
        Image tile = loadResource( 189 );
        // A 48-pixel tile with spacing 20 steps 68 per cell. left centres a block maxScroll wide
        // inside gridWidth: (360 - 320) / 2 = 20.
        int step = tileSize( 189 ) + MenuRenderer.cellSpacing;
        int left = ( MenuRenderer.gridWidth - MenuRenderer.maxScroll ) / 2;
        // Tiles are clipped to the band from BOARD_Y to 8 pixels above the first button; with the
        // board's single entry at 540 that band is 432 high. The clip is reset afterwards.
        MenuRenderer.setClip( 0, BOARD_Y, MenuRenderer.gridWidth, entryY( 0 ) - BOARD_Y - 8 );
        applyClip( g );
        for( int row = 0; row < size; row++ )
            for( int column = 0; column < size; column++ )
                g.drawImage( tile, left + column * step, BOARD_Y + row * step - MenuRenderer.scrollOffset, 0 );
        MenuRenderer.resetClip();
        applyClip( g );
    }
}
