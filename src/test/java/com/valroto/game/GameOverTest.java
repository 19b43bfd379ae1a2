/*
 * Plays out a game over: a staged enemy takes the player's last life, the result screen opens on
 * type 1 with name entry, the entered name and score reach the store, and SOFT_RIGHT returns to
 * the main menu.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void theLastLifeLostEndsTheRunAndAHighScoreEntersAName() throws Exception {
        bootMenu();
        newGame();
        // The enemy stands at the player's own x, and with one life and 5 health this is expected
        // to end the run.
        stage(100, enemy(100));
        player().setScore(1000);
        player().setLives(1);
        player().setHealth(5);
        waitForState(21);
        assertEquals(1, ((Byte) get(screen(), "resultType")).intValue());
        assertFalse(SaveStore.getInstance().hasSavedGame());
        NameInputScene entry = (NameInputScene) get(screen(), "nameInput");
        assertTrue(entry.isActive());
        waitFor(() -> pixel(230, 155) == colour("/banner.png"));
        // bootMenu answered the sound prompt with SOFT_RIGHT, so no music plays.
        assertFalse("the sound is off", musicPlaying());
        // Two RIGHTs put the cursor on C and FIRE adds it; the final CCCC after four more letters
        // shows SOFT_RIGHT took that first C back.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        press(SOFT_RIGHT);
        for (int i = 0; i < 4; i++) {
            press(FIRE);
        }
        assertTrue(entry.isActive());
        // The fifth FIRE after the delete saves the four-letter name.
        press(FIRE);
        assertFalse(entry.isActive());
        assertEquals("CCCC", SaveStore.getInstance().getNames()[0]);
        assertEquals(1000, SaveStore.getInstance().getScores()[0]);
        waitFor(() -> pixel(120, 140) == colour("/gameover.png"));
        press(SOFT_RIGHT);
        waitForState(3);
    }
}
