/*
 * Boots the MIDlet and checks that the zz splash menu is shown first. SOFT_LEFT finishes the
 * splash, after which the game canvas becomes current with state 7 and the expected store name.
 * The sound image must then appear at 120,130.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.MainMidlet;

public class StartTest {
    @Test
    public void splashFirstThenTheGameOnTheSoundPrompt() throws Exception {
        boot();
        assertTrue(display().getCurrent() instanceof zz.Menu);
        assertTrue(MainMidlet.isSplashShowing());
        press(SOFT_LEFT);
        waitForState(7);
        assertTrue(display().getCurrent() instanceof GameCanvas);
        assertEquals("bianxijianggang", Game.getInstance().getStoreName());
        waitFor(() -> pixel(120, 130) == colour("/sound.png"));
    }
}
