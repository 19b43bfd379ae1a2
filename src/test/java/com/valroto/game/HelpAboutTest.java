/*
 * Opens Help and then About from the main menu, checks each text box holds the expected text and
 * draws it, and checks SOFT_RIGHT returns to the menu.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Game;

public class HelpAboutTest {
    /**
     * True when the text box area has a white pixel, the colour help and about draw in.
     */
    private static boolean textShown() {
        // Scans the 200 by 20 pixel band at x 20 to 219, y 40 to 59.
        for (int y = 40; y < 60; y++) {
            for (int x = 20; x < 220; x++) {
                if (pixel(x, y) == 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void helpAndAboutShowTheirTextAndSoftRightReturnsToTheMenu() throws Exception {
        bootMenu();
        // Three LEFTs from New game wrap through Exit and About to Help.
        for (int i = 0; i < 3; i++) {
            press(LEFT);
        }
        press(FIRE);
        waitForState(4);
        assertEquals(Game.getInstance().getHelpText(), get(screen().textBox, "text"));
        waitFor(() -> textShown());
        // DOWN then UP run the scroll keys; nothing is asserted about their effect.
        press(DOWN);
        press(UP);
        press(SOFT_RIGHT);
        waitForState(3);
        // RIGHT from Help moves to About.
        press(RIGHT);
        press(FIRE);
        waitForState(5);
        // About shows the service info, which Game.getAboutText returns.
        assertEquals("客服电话：000-0000-0000", get(screen().textBox, "text"));
        waitFor(() -> textShown());
        press(SOFT_RIGHT);
        waitForState(3);
    }
}
