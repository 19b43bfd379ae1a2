/*
 * Checks the main menu's Exit item: it raises the quit question, a no answer leaves everything as
 * it was, and a yes answer ends the MIDlet.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.MainMidlet;

public class ExitTest {
    @Test
    public void exitAsksThenSoftRightStaysAndSoftLeftEndsTheMidlet() throws Exception {
        bootMenu();
        // LEFT from New game wraps to the last item, Exit.
        press(LEFT);
        press(FIRE);
        assertTrue(screen().isExitPrompt());
        assertEquals(2, screen().getMessageType());
        // The no answer drops the message (type -1), keeps the main menu state 3, and MainMidlet
        // is still the emulator's current MIDlet.
        press(SOFT_RIGHT);
        assertFalse(screen().isExitPrompt());
        assertEquals(-1, screen().getMessageType());
        assertEquals(3, state());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
        press(FIRE);
        // FIRE raises the question again; SOFT_LEFT is the yes answer.
        press(SOFT_LEFT);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet));
    }
}
