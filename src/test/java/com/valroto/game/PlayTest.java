/*
 * Walks one session from the menu through the dialog and the HUD into control of the hero. Each
 * move is checked with the arrow keys and again with the number keys. Screen output is read
 * through pixel and colour, and private player fields through get. Every step waits on the game
 * loop with waitFor instead of a fixed sleep.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Level;
import unnamed.Player;

public class PlayTest {
    /**
     * Reads the player's private state byte by reflection; the test expects 1 after landing and 3
     * while an attack key is held.
     */
    private static int playerState() throws Exception {
        return (Byte) get(player(), "state");
    }

    @Test
    public void dialogLinesThenTheHeroWalksJumpsAndAttacksByArrowsAndDigits() throws Exception {
        bootMenu();
        press(FIRE);
        waitForState(14);
        assertEquals(0, scene().getDialogIndex());
        // Waits for the dialog background to be painted before pressing '5', so the key arrives
        // while the dialog is on screen.
        waitFor(() -> pixel(120, 250) == colour("/dialogbg.png"));
        press('5');
        assertEquals(1, scene().getDialogIndex());
        press(SOFT_LEFT);
        assertEquals(-1, scene().getDialogIndex());
        assertEquals(14, state());
        // the HUD: lives icon, score digits, the health bar over the hero
        Player player = player();
        stage(100);
        waitFor(() -> pixel(90, Level.groundY - 44) == 0xff0000);
        assertEquals(colour("/life.png"), pixel(12, 12));
        assertEquals(colour("/number.png"), pixel(225, 20));

        // Index 0 holds the arrow keys and index 1 the matching digits, so the loop runs every
        // move once with each set.
        int[] right = {RIGHT, '6'}, left = {LEFT, '4'}, up = {UP, '2'};
        for (int i = 0; i < 2; i++) {
            stage(60);
            int x = player.getX();
            hold(right[i], 300);
            assertTrue(player.getX() > x);
            x = player.getX();
            hold(left[i], 300);
            assertTrue(player.getX() < x);
            display().keyPressed(up[i]);
            // Up must lift the player more than 50 above groundY before release, then the player
            // must land back on groundY with state 1 before the next round.
            waitFor(() -> player.getY() < Level.groundY - 50);
            display().keyReleased(up[i]);
            waitFor(() -> player.getY() == Level.groundY && playerState() == 1);
        }
        // Each key must put the state byte at 3 while held and back to 1 once released.
        for (int key : new int[] {FIRE, '5'}) {
            display().keyPressed(key);
            waitFor(() -> playerState() == 3);
            display().keyReleased(key);
            waitFor(() -> playerState() == 1);
        }
    }
}
