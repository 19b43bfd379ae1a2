/*
 * Checks the main menu: keys do nothing until the falling figure lands, arrows and digit keys step
 * through the seven items with wraparound, and FIRE on each item opens its state.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    private static int menuIndex() throws Exception {
        return ((Integer) get(screen(), "menuIndex"));
    }

    @Test
    public void theFigureDropsInThenArrowsAndDigitsCycleTheItemsAndSelectOpensThem() throws Exception {
        bootGame();
        // SOFT_RIGHT turns the sound off and FIRE passes the story.
        press(SOFT_RIGHT);
        press(FIRE);
        waitForState(3);
        press(RIGHT);
        assertEquals("keys wait for the figure", 0, menuIndex());
        // The item background at this pixel shows that the figure has landed.
        waitFor(() -> pixel(75, 262) == colour("/itembg.png"));
        for (int i = 1; i <= 7; i++) {
            press(RIGHT);
            // The index runs 1 to 6, and the seventh RIGHT wraps to 0.
            assertEquals(i % 7, menuIndex());
        }
        int[] keys = {LEFT, '6', '4', UP, DOWN, '2', '8'};
        // From 0: LEFT wraps to 6, '6' steps on to 0 like RIGHT, '4' back to 6 like LEFT, UP and
        // '2' step back to 5, DOWN and '8' forward to 6.
        int[] indexes = {6, 0, 6, 5, 6, 5, 6};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(indexes[i], menuIndex());
        }
        // by item: New game, Continue, High scores, Sound, Help, About, Exit (-1: the question)
        int[] states = {13, 13, 15, 7, 4, 5, -1};
        // Walks back from Exit (6) to Continue (1) with LEFT; New game is never opened.
        for (int i = 6; i >= 1; i--) {
            if (i != 6) {
                press(LEFT);
            }
            press(FIRE);
            if (states[i] == -1) {
                assertTrue(screen().isExitPrompt());
                press(SOFT_RIGHT);
            } else {
                waitForState(states[i]);
                // Loading offers no way back, so the loop stops at Continue, its last item.
                if (states[i] != 13) {
                    press(SOFT_RIGHT);
                    waitForState(3);
                }
            }
        }
    }
}
