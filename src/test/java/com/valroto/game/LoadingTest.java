/*
 * Enters play through the loading screen and checks how the level is built: the progress climbs to
 * 100, obstacles keep each level end clear, every non-zero box has an enemy, the last item ends
 * the level, and the chapter dialog starts.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Enemy;
import unnamed.ItemObject;
import unnamed.Level;
import unnamed.Obstacle;
import unnamed.Sprite;

public class LoadingTest {
    @Test
    public void loadingCountsToAHundredBuildsTheLevelAndThePlayerThenPlays() throws Exception {
        bootMenu();
        press(FIRE);
        int last = 0, steps = 0;
        // Samples loadProgress every 10 ms while the state is 13: it must never fall, must rise in
        // more than five steps, and must end at 100.
        while (state() == 13) {
            int progress = (Integer) get(screen(), "loadProgress");
            assertTrue(progress >= last);
            steps += progress > last ? 1 : 0;
            last = progress;
            Thread.sleep(10);
        }
        assertEquals(14, state());
        assertEquals(100, last);
        assertTrue(steps > 5);
        Level level = scene().level;
        Obstacle first = (Obstacle) level.getSegments().firstElement();
        Obstacle lastObstacle = (Obstacle) level.getSegments().lastElement();
        // With margin 100 the first obstacle sits at 200, and the last stays short of the world
        // width minus 200.
        assertEquals(2 * Sprite.margin, first.getX());
        assertTrue(lastObstacle.getX() < Level.getWorldWidth() - 2 * Sprite.margin);
        // every box has its enemy, at the box's middle
        for (Object segment : level.getSegments()) {
            Obstacle box = (Obstacle) segment;
            // For example a box at x 300 that is 40 wide needs an enemy at x 320.
            assertTrue(box.getType() != 0 || level.getEnemies().stream().anyMatch(enemy -> ((Enemy) enemy).getX() == box.getX() + box.getWidth() / 2));
        }
        ItemObject end = (ItemObject) level.getPickups().lastElement();
        assertEquals(4, end.getKind());
        // The end item sits 50 short of the world's width.
        assertEquals(Level.getWorldWidth() - 50, end.getX());
        assertEquals(100, player().getX());
        // Dialog index 0 means the chapter's first dialog line is up.
        assertEquals(0, scene().getDialogIndex());
    }
}
