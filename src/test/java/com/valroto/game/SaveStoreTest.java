/*
 * Exercises SaveStore persistence on a booted game: saving progress, the level cap, wiping on no
 * lives, and the ordered high-score table. A restart is simulated by clearing the singleton so
 * that getInstance loads again from RMS. Each value read after that restart must have reached the
 * record store, not just the object in memory.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveStoreTest {
    @BeforeClass
    public static void start() throws Exception {
        bootGame();
    }

    /**
     * Drops the loaded store, as a restart does, and loads it again from RMS.
     */
    private static SaveStore restart() throws Exception {
        set(SaveStore.class, "instance", null);
        // Anything kept only in the dropped object is lost here; only what was written to RMS
        // comes back.
        return SaveStore.getInstance();
    }

    @Test
    public void progressAndTheHighScoresAreInTheNamedStoreAfterARestart() throws Exception {
        SaveStore.getInstance().saveGame(2, 2, 40, 800);
        SaveStore.getInstance().addScore("ABCD", 5000);
        // The record store must exist under exactly this name among the MIDlet suite's stores.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("bianxijianggang"));
        SaveStore store = restart();
        assertTrue(store.hasSavedGame());
        assertEquals(2, store.getLevel());
        assertEquals(2, store.getLives());
        assertEquals(40, store.getHealth());
        assertEquals(800, store.getLastScore());
        assertEquals(5000, store.getScores()[0]);
        assertEquals("ABCD", store.getNames()[0]);
    }

    @Test
    public void theLevelIsCappedAndNoLivesLeftWipesTheSaveButKeepsTheBestScore() throws Exception {
        SaveStore store = SaveStore.getInstance();
        store.saveGame(7, 3, 100, 100);
        // Level 7 is read back as 2, so saveGame caps the level.
        assertEquals(2, store.getLevel());
        // Saving with 0 lives clears the save. Afterwards level reads 0, lives 3, health 100 and
        // last score 0, yet 900 is still in slot 5 of the private stats array after a restart.
        store.saveGame(1, 0, 0, 900);
        assertFalse(store.hasSavedGame());
        assertEquals(0, store.getLevel());
        assertEquals(3, store.getLives());
        assertEquals(100, store.getHealth());
        assertEquals(0, store.getLastScore());
        assertEquals(900, ((int[]) get(restart(), "stats"))[5]);
    }

    @Test
    public void aScoreIsInsertedInOrderAfterItsTiesAndTheLowestDropsOff() throws Exception {
        SaveStore store = SaveStore.getInstance();
        // Ten scores, 10 through 100, go in before the two ties at 55.
        for (int score = 10; score <= 100; score += 10) {
            store.addScore("LOWS", score);
        }
        store.addScore("AAAA", 55);
        store.addScore("BBBB", 55);
        int[] scores = store.getScores();
        for (int i = 1; i < scores.length; i++) {
            assertTrue(scores[i - 1] >= scores[i]);
        }
        // AAAA was added first with the same score, so it must not come after BBBB; a new score
        // goes after the equal scores already present.
        assertFalse(Arrays.asList(store.getNames()).indexOf("AAAA") > Arrays.asList(store.getNames()).indexOf("BBBB"));
        // Adding the two ties pushes at least the lowest score, 10, off the end of the table.
        assertTrue(scores[scores.length - 1] > 10);
        assertArrayEquals(scores, restart().getScores());
    }
}
