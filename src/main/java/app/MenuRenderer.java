/*
 * Builds text and layout for menu-style screens and turns menu input into Engine calls.
 * prepareScreen dispatches on Engine.screenType: board screens go through initBoard, list screens
 * lay out pages and buttons, and text screens assemble a '|'-separated text in Engine.textBuffer,
 * fill Engine.textParams, then call insertParams and showText. Static fields carry values between
 * calls; setMessage stores messageId before state 42 is shown, and handleTouch saves the cursor
 * into selectionPos, which prepareScreen later restores. handleRetry and the command-key handler
 * use Engine.dialogState in two steps: while no dialog is open they open dialog 3, and once it
 * reaches state 4 they start the level.
 */
package app;

public final class MenuRenderer implements Actions, IndexTables, GameConstants
{
    /**
     * Total board extent in pixels, computed by initBoard from the tile count, tile size and
     * spacing.
     */
    static int maxScroll;

    /**
     * Index into Engine.texts that screen 42 shows; it is written by setMessage.
     */
    static int messageId;

    static int gridWidth;
    static int gridHeight;

    /**
     * Gap between tiles: 4 in the regular layout and 20 in the compact one.
     */
    static int cellSpacing;

    /**
     * Origin and size of the clip rectangle; resetClip restores it to the whole view.
     */
    static int clipX;

    static int clipY;
    static int clipWidth;

    static int clipHeight;
    /**
     * Set by prepareScreen: 435 in portrait and 180 in landscape.
     */
    static int panelHeight;
    /**
     * Set to 3 by confirmChange.
     */
    static int pendingAction;
    /**
     * Holds the column and row of the list cursor; the static block allocates it with two
     * elements.
     */
    static int[] selectionPos;
    static int scrollOffset;

    static void confirmChange( int entry, int previous, int current )
    {
        // The sound plays only when the value actually changed, but pendingAction is set either
        // way.
        if( previous != current )
            Engine.playSound( 9 );
        pendingAction = 3;
    }

    static boolean appendStatus( int screen, StringBuffer buffer )
    {
        // The buffer is cleared first, so screens other than 37, 16 and 17 leave it empty and
        // return false.
        buffer.setLength( 0 );
        if( screen == 37 )
        {
            appendCountLabel( buffer );
            return true;
        }
        if( screen == 16 )
        {
            appendCountLabel( buffer );
            return true;
        }
        if( screen == 17 )
        {
            appendCountLabel( buffer );
            return true;
        }
        return false;
    }

    static void setMessage( int messageId )
    {
        MenuRenderer.messageId = messageId;
        Engine.setState( 42 );
    }

    static void setClip( int x, int y, int w, int h )
    {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    static void resetClip()
    {
        clipX = 0;
        clipY = 0;
        clipWidth = Engine.viewWidth;
        clipHeight = Engine.viewHeight;
    }

    /**
     * For screen 32, the text index is the character at Engine.optionIndex in a packed table, so
     * optionIndex must stay below that string's length; other screens get an empty text.
     */
    static void appendLabel( int screen )
    {
        Engine.textBuffer.setLength( 0 );
        if( screen == 32 )
            Engine.textBuffer.append( Engine.texts["\242\243\244\245\246\247\251\252\253\254\255\256\257\260\261\262\263\264\264\264\264\264\265".charAt( Engine.optionIndex )] );
        Engine.showText( screen, Engine.textBuffer );
    }

    static void initBoard( int difficulty )
    {
        // Whatever value the caller passes is handed to Engine.boardSize; prepareScreen passes the
        // screen id.
        int boardSize = Engine.boardSize( difficulty );
        if( !Engine.isCompactLayout() )
        {
            gridWidth = 480;
            gridHeight = 530;
            cellSpacing = 4;
            // Tiles plus the gaps between them; with boardSize 5 and a tile size of 60, the
            // regular layout gives 5*60 + 4*4 = 316.
            maxScroll = boardSize * Engine.tileSize( 189 ) + ( boardSize - 1 ) * cellSpacing;
        } else
        {
            gridWidth = 360;
            gridHeight = 530;
            cellSpacing = 20;
            maxScroll = boardSize * Engine.tileSize( 189 ) + ( boardSize - 1 ) * cellSpacing;
        }
        scrollOffset = 0;
        // The scroll offset and stored selection position are reset whenever a board is set up.
        Engine.storePosition( selectionPos, 0 );
    }

    /**
     * Formats seconds as a leading space, optional hours, then zero-padded minutes and seconds;
     * for example, 3725 gives " 1:02:05" and 59 gives " 00:59". Hours are not wrapped.
     */
    private static void appendTime( int totalSeconds, StringBuffer buffer )
    {
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        buffer.append( ' ' );
        if( hours > 0 )
        {
            buffer.append( hours );
            buffer.append( ':' );
        }
        if( totalMinutes % 60 < 10 )
            buffer.append( 0 );
        buffer.append( totalMinutes % 60 );
        buffer.append( ':' );
        if( totalSeconds % 60 < 10 )
            buffer.append( 0 );
        buffer.append( totalSeconds % 60 );
    }

    static void adjustLayout( int screen )
    {
        // grow the content area to whole multiples of the cell size and keep it centred
        int cellWidth = Engine.cellWidth( screen );
        // The cell width and height must be nonzero. With a cell width of 40 and an inner width of
        // 210, the remainder of 10 gives remX 30, so the width grows to a whole number of cells
        // and contentX moves 15 pixels left. An inner width that is already a multiple still grows
        // by a full cell.
        int remX = cellWidth - ( Engine.contentWidth - Engine.marginLeft( screen ) - Engine.marginRight( screen ) ) % cellWidth;
        Engine.contentWidth += remX;
        Engine.contentX -= remX / 2;
        int spacing = Engine.cellHeight( screen );
        // Vertically, the step is two cell heights with the top margin counted twice. The frame
        // grows and shifts by the same amount as the content, so both stay aligned.
        int fillSpacing = spacing * 2 - ( Engine.contentHeight - Engine.marginTop( screen ) * 2 ) % ( spacing * 2 );
        Engine.contentHeight += fillSpacing;
        Engine.contentY -= fillSpacing / 2;
        Engine.frameHeight += fillSpacing;
        Engine.frameY -= fillSpacing / 2;
    }

    static boolean prepareScreen( int screen )
    {
        int type = Engine.screenType( screen );
        boolean handled;
        // The header resource is reloaded for every screen before the type dispatch.
        Engine.headerResource = Engine.loadResource( 313 );
        if( type == 7 )
        {
            initBoard( screen );
            return true;
        }
        if( type == 9 )
        {
            Engine.currentScreen = screen;
            Engine.setScrollIndex( 0 );
            // Pages hold ten entries, with integer division; for example, 25 entries give 2.
            Engine.setPageCount( Engine.entryCount() / 10 );
            Engine.measureList();
            // Portrait and landscape differ only in panel height and the list origin's y value,
            // 428 or 232. The cursor is restored from the position that handleTouch saved.
            if( Engine.screenWidth < Engine.screenHeight )
            {
                panelHeight = 435;
                Engine.layoutList();
                Engine.layoutButtons();
                Engine.setListOrigin( Engine.screenWidth / 2, 428 );
                Engine.setCursor( selectionPos[0], selectionPos[1] );
            } else
            {
                panelHeight = 180;
                Engine.layoutList();
                Engine.layoutButtons();
                Engine.setListOrigin( Engine.screenWidth / 2, 232 );
                Engine.setCursor( selectionPos[0], selectionPos[1] );
            }
            return true;
        }
        if( type == 4 )
        {
            Engine.textBuffer.setLength( 0 );
            int count = 0;
            // The content depends on Engine.currentScreen, not on the screen argument.
            int current = Engine.currentScreen;
            Engine.textBuffer.append( '@' );
            Engine.textBuffer.append( '|' );
            if( current == 37 )
            {
                // The character at the current level's slot in a packed table is used as the index
                // into Engine.texts.
                Engine.textBuffer.append( Engine.texts["\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f8\u00f9!!!!!!!!!!!!".charAt( Engine.levelSlot( Engine.currentLevel ) )] );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[95] );
                // The first time shown takes its seconds from a character of another packed table,
                // at the same level slot.
                appendTime( "\u003c\u003c\u003c\u003c\u003c\u003c\u003c\u003c\u003c\u003c\u004b\u004b\u004b\u004b\u004b\u004b\u004b\u004b\u004b\u004b\u005a\u005a\u005a\u005a\u005a\u005a\u005a\u005a\u005a\u005a\u0069\u0069\u0069\u0069\u0069\u0069\u0069\u0069\u0069\u0069\u0078\u0078\u0078\u0078\u0078\u0078\u0078\u0078\u0078\u0078\u0087\u0087\u0087\u0087\u0087\u0087\u0087\u0087\u0087\u0087\u0096\u0096\u0096\u0096\u0096\u0096\u0096\u0096\u0096\u0096\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5".charAt( Engine.levelSlot( Engine.currentLevel ) ), Engine.textBuffer );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[96] );
                // Elapsed ticks are divided by 24 to get seconds; for example, 1440 ticks shows "
                // 01:00".
                appendTime( Engine.elapsedTicks / 24, Engine.textBuffer );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[97] );
                // Each value goes into the next textParams slot and count is incremented in step,
                // because insertParams is given count.
                Engine.textParams[0] = Engine.moveCount();
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[98] );
                Engine.textParams[1] = Engine.hintCount();
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[99] );
                Engine.textParams[2] = Engine.recordValue;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[100] );
                Engine.textParams[3] = Engine.starCount();
                Engine.textBuffer.append( "" );
                count++;
            } else
            if( current == 39 )
            {
                Engine.textBuffer.append( Engine.texts[94] );
                // The number shown counts the regular levels before the current one, plus one; for
                // example, level 5 with only level 2 as a bonus gives 4 + 1 = 5.
                int resultCount = 0;
                for( int i = 0; i < Engine.currentLevel; i++ )
                    if( !Engine.isBonusLevel( i ) )
                        resultCount++;

                Engine.textParams[0] = 1 + resultCount;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts["\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f8\u00f9!!!!!!!!!!!!".charAt( Engine.levelSlot( Engine.currentLevel ) )] );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[102] );
                Engine.textParams[1] = 1 + Engine.stageIndex;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[103] );
                Engine.textParams[2] = Engine.starCount();
                Engine.textBuffer.append( "" );
                count++;
            } else
            if( current == 40 )
            {
                // Thirteen statistics fill textParams 0 through 12 and count reaches 13; the play
                // time is formatted directly with appendTime instead of going through a parameter.
                Engine.textBuffer.append( Engine.texts[104] );
                Engine.textParams[0] = Engine.statsPlayed;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[105] );
                Engine.textParams[1] = Engine.statsWon;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[106] );
                Engine.textParams[2] = Engine.statsLost;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[107] );
                Engine.textParams[3] = Engine.statsMoves;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[108] );
                Engine.textParams[4] = Engine.statsHints;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[109] );
                Engine.textParams[5] = Engine.statsUndos;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[110] );
                Engine.textParams[6] = Engine.statsRestarts;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[111] );
                Engine.textParams[7] = Engine.statsPerfect;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[112] );
                Engine.textParams[8] = Engine.statsBonus;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[113] );
                Engine.textParams[9] = Engine.statsBestStreak;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[114] );
                Engine.textParams[10] = Engine.statsStreak;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[115] );
                Engine.textParams[11] = Engine.statsStars;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( '|' );
                Engine.textBuffer.append( Engine.texts[116] );
                Engine.textParams[12] = Engine.statsTrophies;
                Engine.textBuffer.append( "" );
                count++;
                Engine.textBuffer.append( Engine.texts[117] );
                appendTime( Engine.statsPlayTime, Engine.textBuffer );
                Engine.textBuffer.append( '|' );
            }
            Engine.insertParams( Engine.textBuffer, count, true );
            Engine.showText( Engine.currentScreen, Engine.textBuffer );
            handled = true;
        } else
        {
            if( screen == 43 || screen == 41 )
            {
                Engine.textBuffer.setLength( 0 );
                // Screen 41 takes its text from tipText and screen 43 from adviceText, both keyed
                // by the same tip category and counter.
                if( screen == 41 )
                    Engine.textBuffer.append( Engine.texts[Engine.tipText( Engine.tipCategory, Engine.tipCounter )] );
                else
                    if( screen == 43 )
                        Engine.textBuffer.append( Engine.texts[Engine.adviceText( Engine.tipCategory, Engine.tipCounter )] );
                Engine.showText( screen, Engine.textBuffer );
                return true;
            }
            if( screen == 42 )
            {
                Engine.textBuffer.setLength( 0 );
                // Depends on setMessage having set messageId beforehand.
                Engine.textBuffer.append( Engine.texts[messageId] );
                Engine.showText( screen, Engine.textBuffer );
                handled = true;
            } else
            {
                handled = false;
            }
        }
        return handled;
    }

    static boolean handleTouch( int[] touchArea )
    {
        boolean handled;
        // Only screens 8, 9 and 10 handle touch, and touchArea needs at least five entries; the
        // first pressed area wins.
        if( Engine.currentScreen == 8 || Engine.currentScreen == 9 || Engine.currentScreen == 10 )
        {
            if( Engine.isPressed( touchArea[0] ) )
            {
                Engine.selectEntry( 0 );
                Engine.dragging = false;
            } else
            if( Engine.isPressed( touchArea[1] ) )
            {
                Engine.selectEntry( 1 );
                Engine.dragging = false;
            } else
            if( Engine.isPressed( touchArea[2] ) )
            {
                Engine.selectEntry( 2 );
                Engine.dragging = false;
            } else
            if( Engine.isPressed( touchArea[3] ) )
            {
                Engine.selectEntry( 3 );
                Engine.dragging = false;
            } else
            if( Engine.isPressed( touchArea[4] ) )
            {
                // The fifth area retries only if mode 1 is unlocked and the cursor column is below
                // unlockedCount / 10; with 25 unlocked, that allows columns 0 and 1. Otherwise it
                // goes to state 12. Unlike the other areas, it does not clear dragging.
                if( Engine.unlockedModes[1] == true && Engine.cursorColumn < Engine.unlockedCount / 10 )
                    handleRetry();
                else
                    Engine.setState( 12 );
            }
            // The cursor is saved even when no area was pressed, so prepareScreen can restore it
            // later.
            selectionPos[0] = Engine.cursorColumn;
            selectionPos[1] = Engine.cursorRow;
            handled = true;
        } else
        {
            handled = false;
        }
        return handled;
    }

    static int levelLabelIndex( int mode, int level, int fallback )
    {
        // Modes other than 8 and 9 get the fallback, and a level above unlockedCount gets 35.
        // Otherwise a table character gives the index, so level must be below the table's length.
        return mode != 8 && mode != 9 ? fallback
                : Engine.unlockedCount < level ? 35
                : "\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f8\u00f9!!!!!!!!!!!!"
                .charAt( level );
    }

    static void appendStatusLine( int screen )
    {
        Engine.textBuffer.setLength( 0 );
        Engine.textBuffer.append( Engine.texts[37] );
        Engine.textBuffer.append( " " );
        // The selected list entry is first turned into a level number, with bonus levels skipped,
        // before its name is looked up.
        Engine.textBuffer.append( Engine.texts[Engine.levelNameIndex( levelOfEntry( Engine.selectedEntry ) )] );
        Engine.textBuffer.append( " " );
        Engine.textBuffer.append( Engine.texts[38] );
        Engine.showText( screen, Engine.textBuffer );
    }

    static int countSpecialEntries( int mode )
    {
        int count;
        Engine.screenType( mode );
        if( mode == 8 || mode == 9 )
        {
            count = 0;
            for( int i = 0; i < "".length(); i++ )
            {
                if( (short) "".charAt( i ) == -1 )
                    count++;
            }

        } else
        {
            // -1 marks modes other than 8 and 9.
            count = -1;
        }
        return count;
    }

    static int getNoneIndex( int mode )
    {
        int index = -1;
        Engine.screenType( mode );
        return index;
    }

    static boolean isAvailable(){
        return false;
    }

    static boolean handleBack( int screen )
    {
        // Busy is set before any teardown. The board is reset on screens 8 and 9, and an open
        // dialog is closed unless the current screen is 24; the method returns false in every
        // case.
        Engine.setBusy( true );
        if( screen == 8 || screen == 9 )
            Engine.resetBoard();

        if( Engine.dialogState != -1 && Engine.currentScreen != 24 )
            Engine.closeDialog();

        Engine.clearSelection();
        Engine.stopAnimation();
        Engine.refreshScreen();
        return false;
    }

    static boolean handleCommandKey( int command )
    {
        if( command == 50 )
        {
            // Two-step start: the first call opens dialog 3, and a call in dialog state 4 starts
            // level 0. It resumes with -1 when a saved game exists; otherwise the save is cleared
            // and mode 0 restarted first. This branch ends with false, unlike the other handled
            // commands.
            Engine.selectMode( 0, false );
            if( Engine.savedGames[0] )
            {
                if( Engine.dialogState == -1 ) {
                    Engine.openDialog(3);
                }
                else if( Engine.dialogState == 4 )
                {
                    Engine.playSound(1);
                    Engine.startLevel(0, true, -1);
                }
            } else
            {
                Engine.clearSavedGame();
                Engine.startMode( 0, false, false );
                if( Engine.dialogState == -1 )
                    Engine.openDialog( 3 );
                else
                if( Engine.dialogState == 4 )
                {
                    Engine.playSound( 1 );
                    Engine.startLevel( 0, false, 0 );
                }
            }
        } else
        if( command == 54 )
        {
            Engine.startLevel( 1, false, Engine.currentLevel );
            return true;
        } else
        if( command == 51 )
        {
            // Mode 1 opens state 8 only once it is unlocked; otherwise state 11 is shown.
            if( Engine.unlockedModes[1] == true )
            {
                Engine.selectMode( 1, false );
                Engine.setState( 8 );
            } else
            {
                Engine.setState( 11 );
            }
            return true;
        } else
        if( command == 69 )
        {
            // The visibility flag is set before showSettings runs; help below follows the same
            // order.
            Engine.settingsVisible = true;
            Engine.showSettings();
            return true;
        } else
        if( command == 71 )
        {
            Engine.helpVisible = true;
            Engine.showHelp();
            return true;
        } else
        if( command == 63 )
        {
            // The menu is refreshed after each toggle so that its labels reflect the new setting.
            Engine.toggleSound();
            Engine.refreshMenu();
            return true;
        } else
        if( command == 65 )
        {
            Engine.toggleVibration();
            Engine.refreshMenu();
            return true;
        }
        return false;
    }

    static void handleRetry()
    {
        // Any dialog state other than -1 or 4 makes this call do nothing.
        if( Engine.dialogState == -1 ) {
            Engine.openDialog(3);
        }
        else if(Engine.dialogState == 4 )
        {
            Engine.playSound( 1 );
            Engine.startLevel( 1, false, levelOfEntry( Engine.selectedEntry ) );
        }
    }

    public static int levelOfEntry(int entry) {
        // Maps a list entry to a level number, stepping over bonus levels. With only level 2 as a
        // bonus, entry 3 goes 1, then 2 becomes 3, then 4, giving 4; entry 0 gives 0.
        int level = 0;
        for (int i = 0; i < entry; i++) {
            level++;
            // bonus levels are skipped
            if (Engine.isBonusLevel(level)) {
                level++;
            }
        }
        return level;
    }

    static void handleChoice(int choiceIndex) {
        if (choiceIndex == 0) {
            Engine.setState(16);
        } else if (choiceIndex == 1) {
            Engine.setState(17);
        }
        // The sound plays on every call, even when choiceIndex selects no state.
        Engine.playSound(5);
    }

    static void appendCountLabel( StringBuffer buffer )
    {
        // Levels are numbered among their own kind; for example, a bonus level 4 with one earlier
        // bonus level is shown as texts[14] followed by 2.
        if( Engine.isBonusLevel( Engine.currentLevel ) )
        {
            int count = 1;
            for( int i = 0; i < Engine.currentLevel; i++ )
                if( Engine.isBonusLevel( i ) )
                    count++;

            buffer.append( Engine.texts[14] );
            buffer.append( ' ' );
            buffer.append( count );
        } else
        {
            buffer.append( Engine.texts[13] );
            buffer.append( ' ' );
            int count = 1;
            for( int i = 0; i < Engine.currentLevel; i++ )
                if( !Engine.isBonusLevel( i ) )
                    count++;

            buffer.append( count );
        }
    }

    static {
        // Allocated once when the class loads, before any method can read or write it.
        selectionPos = new int[2];
    }
}
