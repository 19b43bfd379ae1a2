/*
 * Drives NameInputScene through its key masks: the entry opens only for a score above the eighth,
 * the cursor is held to the letters, delete works, and the fifth select saves the name and score
 * as the top entry.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NameEntryTest {
    private static final int UP_MASK = 1024, DOWN_MASK = 2048, LEFT_MASK = 4096, RIGHT_MASK = 8192, SELECT_MASK = 16384, DELETE_MASK = 65536;

    @Test
    public void entryOpensAboveTheEighthScoreTheCursorStaysOnTheLettersAndTheFifthSelectSaves() throws Exception {
        bootGame();
        NameInputScene entry = new NameInputScene();
        // Equal to the eighth score does not qualify; one more does.
        entry.setScore(SaveStore.getInstance().getScores()[7]);
        assertFalse(entry.isActive());
        entry.setScore(SaveStore.getInstance().getScores()[7] + 1);
        assertTrue(entry.isActive());
        // At cursor 0, UP and LEFT leave the cursor at 0.
        entry.onKey(UP_MASK);
        entry.onKey(LEFT_MASK);
        assertEquals(0, get(entry, "cursor"));
        for (int i = 0; i < 4; i++) {
            entry.onKey(DOWN_MASK);
        }
        entry.onKey(RIGHT_MASK);
        // Four DOWNs and a RIGHT reach 25, the last letter, and it goes no further.
        assertEquals(25, get(entry, "cursor"));
        // Delete on an empty name leaves the length at 0.
        entry.onKey(DELETE_MASK);
        assertEquals(0, get(entry, "nameLength"));
        // Each pass adds a letter and steps left: Z, Y, X and W, leaving the cursor at 21.
        for (int i = 0; i < 4; i++) {
            entry.onKey(SELECT_MASK);
            entry.onKey(LEFT_MASK);
        }
        // Delete drops W, then select adds V as the fourth letter.
        entry.onKey(DELETE_MASK);
        entry.onKey(SELECT_MASK);
        assertTrue(entry.isActive());
        entry.onKey(SELECT_MASK);
        assertFalse(entry.isActive());
        assertEquals("ZYXV", SaveStore.getInstance().getNames()[0]);
        // The entry's score, the eighth score plus one, is 1 and ranks first.
        assertEquals(1, SaveStore.getInstance().getScores()[0]);
    }
}
