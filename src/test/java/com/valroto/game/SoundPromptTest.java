package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPromptTest {
    @Test
    public void softLeftPlaysMusicFirstToTheStoryThenSoftRightStopsItBackToTheMenu() throws Exception {
        bootGame();
        press(SOFT_LEFT);
        waitForState(101);
        assertTrue(musicPlaying());
        press(FIRE);
        waitForState(3);
        waitFor(() -> ((Integer) get(screen(), "dropOffset")) == 0);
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
