/*
 * Checks that the menu's Continue item restores a run saved straight into the store: play starts
 * with the saved chapter, lives, health and score.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Level;

public class ContinueTest {
    @Test
    public void continueLoadsTheSavedChapterLivesHealthAndScore() throws Exception {
        bootMenu();
        SaveStore.getInstance().saveGame(1, 2, 60, 500);
        // One RIGHT moves the menu cursor from New game to Continue.
        press(RIGHT);
        press(FIRE);
        waitForState(14);
        assertEquals(1, Level.getLevel());
        assertEquals(2, player().getLives());
        assertEquals(60, player().getHealth());
        assertEquals(500, player().getScore());
    }
}
