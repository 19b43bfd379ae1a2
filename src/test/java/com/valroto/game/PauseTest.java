/*
 * Checks pausing with the sound on: SOFT_LEFT pauses play and stops the music, the pause menu
 * opens Sound and Help and comes back to it, Continue resumes, and Main menu asks first.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    private static boolean paused() throws Exception {
        return (Boolean) get(screen(), "paused");
    }

    @Test
    public void softLeftPausesTheMusicAndTheMenuOffersContinueSoundHelpAndMainMenu() throws Exception {
        // SOFT_LEFT at the sound prompt turns the music on.
        bootMenu(SOFT_LEFT);
        newGame();
        assertTrue(musicPlaying());
        press(SOFT_LEFT);
        assertTrue(paused());
        assertFalse(musicPlaying());
        waitFor(() -> pixel(5, 5) == colour("/pause.png"));
        // Sound and Help return to the pause menu
        press(DOWN);
        press(FIRE);
        waitForState(7);
        press(SOFT_RIGHT);
        waitForState(14);
        assertTrue(paused());
        press(DOWN);
        press(FIRE);
        waitForState(4);
        press(SOFT_RIGHT);
        waitForState(14);
        assertTrue(paused());
        // Continue
        press(UP);
        press(UP);
        press(FIRE);
        assertFalse(paused());
        // Main menu asks first
        press(SOFT_LEFT);
        press(UP);
        press(FIRE);
        assertEquals(4, screen().getMessageType());
        assertEquals("确定要返回主菜单吗？", get(screen().textBox, "text"));
        // SOFT_RIGHT answers no, dropping the message but staying paused; FIRE then SOFT_LEFT
        // answers yes and returns to the main menu.
        press(SOFT_RIGHT);
        assertEquals(-1, screen().getMessageType());
        assertTrue(paused());
        press(FIRE);
        press(SOFT_LEFT);
        waitForState(3);
    }
}
