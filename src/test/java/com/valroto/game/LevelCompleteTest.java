package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ItemObject;
import unnamed.Level;

/**
 * Checks finishing a level: walking into the save item stores the next chapter and the score,
 * opens result type 0 with its image, and SOFT_LEFT loads the next chapter with the score carried
 * over.
 */
public class LevelCompleteTest {
    @Test
    public void theSaveItemStoresProgressShowsTheResultAndSoftLeftLoadsTheNextChapter() throws Exception {
        bootMenu();
        newGame();
        // Kind 4 is the item LoadingTest finds at each level's end.
        ItemObject save = new ItemObject((byte) 4);
        save.setX(150);
        save.setY(Level.groundY);
        stage(100, save);
        player().setScore(300);
        // Holding RIGHT for 500 ms walks the player from x 100 over the item at x 150.
        hold(RIGHT, 500);
        waitForState(21);
        assertEquals(0, ((Byte) get(screen(), "resultType")).intValue());
        assertTrue(SaveStore.getInstance().hasSavedGame());
        // Chapter 1 is the next one, since a new game starts at chapter 0.
        assertEquals(1, SaveStore.getInstance().getLevel());
        assertEquals(300, SaveStore.getInstance().getLastScore());
        waitFor(() -> pixel(120, 140) == colour("/gamesave.png"));
        press(SOFT_LEFT);
        waitForState(14);
        assertEquals(1, Level.getLevel());
        assertEquals(300, player().getScore());
    }
}
