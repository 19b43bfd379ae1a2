/*
 * Checks that the high score screen draws eight ranked rows, with the first entry's name and
 * score, and that SOFT_RIGHT returns to the main menu.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void eightRanksWithNamesAndScoresThenSoftRightBack() throws Exception {
        bootMenu();
        // A named entry with 900 puts letters in the first row.
        SaveStore.getInstance().addScore("ABCD", 900);
        // Two RIGHTs move the menu from New game to High scores.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitForState(15);
        // rank digits down the left, rows 25 apart from y 70
        waitFor(() -> pixel(30, 64) == colour("/number.png"));
        // With rows 25 pixels apart, the eighth rank is at y 64 + 175 = 239, and y 264, a ninth
        // row, stays blank.
        assertEquals(colour("/number.png"), pixel(30, 64 + 7 * 25));
        assertNotEquals(colour("/number.png"), pixel(30, 64 + 8 * 25));
        // the first name's letters and score
        assertEquals(colour("/input/zm.png"), pixel(55, 60));
        assertEquals(colour("/number.png"), pixel(150, 64));
        assertNotEquals(colour("/input/zm.png"), pixel(55, 85));
        press(SOFT_RIGHT);
        waitForState(3);
    }
}
