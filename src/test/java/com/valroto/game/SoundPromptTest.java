/*
 * Answers the sound prompt with SOFT_LEFT so music plays, then moves right three times and selects
 * to reach state 7. From there SOFT_RIGHT must lead to state 3, with the music stopped.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPromptTest {
    @Test
    public void softLeftPlaysMusicFirstToTheStoryThenSoftRightStopsItBackToTheMenu() throws Exception {
        bootMenu(SOFT_LEFT);
        assertTrue(musicPlaying());
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitForState(7);
        press(SOFT_RIGHT);
        waitForState(3);
        assertFalse(musicPlaying());
    }
}
