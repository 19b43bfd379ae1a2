/*
 * Checks gameplay rules on one game that is started once for the whole class. Each test first
 * calls stage with a number and the objects for its scene, then drives keys through the Phone
 * helpers. It then polls with waitFor until the running game loop meets a condition, and only then
 * asserts. The Player object is shared by every test, so the tests share its state.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Enemy;
import unnamed.ItemObject;
import unnamed.Level;
import unnamed.Obstacle;
import unnamed.Player;

public class PlayRulesTest {
    /**
     * Set once after the new game starts; every test reads and changes this same object.
     */
    private static Player player;

    /**
     * Boots to the menu and starts a new game before any test, so all tests run inside one game
     * rather than each booting its own.
     */
    @BeforeClass
    public static void play() throws Exception {
        bootMenu();
        newGame();
        player = player();
    }

    /**
     * Casts the type to the byte Obstacle takes and calls advanceX once before the obstacle is
     * handed to stage.
     */
    private static Obstacle obstacle(int type, int x) {
        Obstacle obstacle = new Obstacle((byte) type, x);
        obstacle.advanceX();
        return obstacle;
    }

    @Test
    public void theHeroLandsOnABoxAndStaysOnIt() throws Exception {
        Obstacle box = obstacle(0, 130);
        stage(150, box);
        press(UP);
        // The state byte is private and is read by reflection through get; the player must be
        // exactly on getTopY with it at 1.
        waitFor(() -> player.getY() == box.getTopY() && (Byte) get(player, "state") == 1);
        // The pause lets the game loop run on after landing, so the assertion shows the player
        // stays on top rather than only touching it once.
        Thread.sleep(300);
        assertEquals(box.getTopY(), player.getY());
    }

    @Test
    public void aWoodenBlockStopsTheWalk() throws Exception {
        // The bounds 130 to 160 bracket the obstacle at x 150, so the player has to end up against
        // it and not beyond it.
        stage(100, obstacle(2, 150));
        hold(RIGHT, 1000);
        assertTrue(player.getX() > 130);
        assertTrue(player.getX() < 160);
    }

    @Test
    public void aPitCostsALife() throws Exception {
        stage(120, obstacle(1, 100));
        press(RIGHT);
        // Lives going to 2 marks the lost life, and health reading 100 afterwards shows health was
        // refilled with it.
        waitFor(() -> player.getLives() == 2);
        assertEquals(100, player.getHealth());
    }

    @Test
    public void fruitAddsItsScoreAndGoes() throws Exception {
        ItemObject apple = new ItemObject((byte) 1);
        apple.setX(140);
        apple.setY(Level.groundY);
        stage(100, apple);
        hold(RIGHT, 500);
        // The score is checked as soon as the walk ends, but the item may leave the level's
        // pickups a little later, so that part is polled.
        assertEquals(110, player.getScore());
        waitFor(() -> !scene().level.getPickups().contains(apple));
    }

    @Test
    public void anEnemyHurtsAndIsBeatenForItsPoints() throws Exception {
        Enemy enemy = enemy(120);
        stage(110, enemy);
        // The enemy is staged 10 to the right of the player and hurts it with no key pressed; FIRE
        // is held until the enemy leaves the level's list and only then released.
        waitFor(() -> player.getHealth() < 100);
        display().keyPressed(FIRE);
        waitFor(() -> !scene().level.getEnemies().contains(enemy));
        display().keyReleased(FIRE);
        assertEquals(enemy.getPointValue(), player.getScore());
    }

    @Test
    public void healthAtZeroCostsALifeAndRespawnsAboveWithFullHealthUnhurtWhileItBlinks() throws Exception {
        // The second enemy is raised to y 160, where the player reappears, so the test also checks
        // that being near it right after the respawn does little harm.
        Enemy atTheRespawn = enemy(100);
        atTheRespawn.setY(160);
        stage(100, enemy(100), atTheRespawn);
        player.setHealth(5);
        waitFor(() -> player.getLives() == 2);
        assertEquals(100, player.getHealth());
        assertTrue(player.getY() < Level.groundY);
        // The lost life is written to the save store at once, which reports the same 2.
        assertEquals(2, SaveStore.getInstance().getLives());
        assertEquals(14, state());
        // ten blinking ticks at 5 a touch would leave 50
        waitFor(() -> (Byte) get(player, "state") != 5);
        // Above 60 means far fewer touches landed than the ten worked out above while the state
        // byte read 5.
        assertTrue(player.getHealth() > 60);
    }
}
