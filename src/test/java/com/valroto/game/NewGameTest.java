/*
 * Checks New game with a save present: it asks first, a no keeps the save, and a yes erases it and
 * starts chapter 0 with 3 lives, 100 health and no score.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Level;

public class NewGameTest {
    @Test
    public void withASaveNewGameAsksFirstThenYesResetsProgressAndLoadsChapterOne() throws Exception {
        bootMenu();
        // The saved chapter 2 and its values must not leak into the new run.
        SaveStore.getInstance().saveGame(2, 1, 50, 700);
        press(FIRE);
        // Message type 3 is the question whether to delete the save.
        assertEquals(3, screen().getMessageType());
        assertEquals("确定删除原来进度？", get(screen().textBox, "text"));
        // SOFT_RIGHT answers no, so the menu (state 3) stays and the save remains.
        press(SOFT_RIGHT);
        assertEquals(-1, screen().getMessageType());
        assertEquals(3, state());
        assertTrue(SaveStore.getInstance().hasSavedGame());
        // FIRE asks again and SOFT_LEFT answers yes.
        press(FIRE);
        press(SOFT_LEFT);
        waitForState(14);
        assertFalse(SaveStore.getInstance().hasSavedGame());
        assertEquals(0, Level.getLevel());
        assertEquals(3, player().getLives());
        assertEquals(100, player().getHealth());
        assertEquals(0, player().getScore());
    }
}
