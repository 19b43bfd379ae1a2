/*
 * From a booted game, SOFT_RIGHT must lead to state 101. That screen scrolls past 10 while showing
 * its image at 120,100, then moves to state 3 by itself.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest {
    @Test
    public void theStoryScrollsUpAndEndsInTheMainMenu() throws Exception {
        bootGame();
        press(SOFT_RIGHT);
        waitForState(101);
        waitFor(() -> ((Integer) get(screen(), "scrollOffset")) > 10);
        assertEquals(colour("/movezi.png"), pixel(120, 100));
        waitForState(3);
    }
}
