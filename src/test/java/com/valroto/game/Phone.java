package com.valroto.game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import unnamed.Enemy;
import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.ItemObject;
import unnamed.Level;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.Sprite;

/**
 * Runs unnamed.MainMidlet in MicroEmulator's headless emulator, as a user starts it, with an
 * in-memory RMS, and plays it by the phone's keys. Surefire gives every test class a JVM of its
 * own, so every class starts the MIDlet anew.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean booted = false;

    /**
     * Starts the MIDlet; the splash menu shows.
     */
    static synchronized void boot() throws Exception {
        if (!booted) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.MainMidlet"});
            booted = true;
            waitFor(() -> display() != null && display().getCurrent() != null);
        }
    }

    /**
     * Starts the MIDlet and finishes the splash: the game shows the sound prompt.
     */
    static void bootGame() throws Exception {
        boot();
        press(SOFT_LEFT);
        waitForState(7);
    }

    /**
     * Starts the MIDlet with the sound off, skips the story and waits for the main menu to open.
     */
    static void bootMenu() throws Exception {
        bootMenu(SOFT_RIGHT);
    }

    /**
     * The same, answering the sound prompt with the given soft key.
     */
    static void bootMenu(int soundKey) throws Exception {
        bootGame();
        press(soundKey);
        waitForState(101);
        press(FIRE);
        waitForState(3);
        waitFor(() -> ((Integer) get(screen(), "dropOffset")) == 0);
    }

    /**
     * Goes from the main menu through New game and the loading screen into play, past the
     * chapter's dialog lines.
     */
    static void newGame() throws Exception {
        press(FIRE);
        waitForState(14);
        while (scene().getDialogIndex() != -1) {
            press(FIRE);
        }
    }

    /**
     * Holds the game's updates, empties the level, starts the player anew at x with 3 lives, full
     * health and no score, lets play go on until the player stands on the ground, then puts the
     * given obstacles, items and enemies in the level.
     */
    static void stage(int x, Sprite... sprites) throws Exception {
        set(screen(), "paused", true);
        Thread.sleep(150);
        Level level = scene().level;
        level.getSegments().removeAllElements();
        level.getPickups().removeAllElements();
        level.getEnemies().removeAllElements();
        Level.scrollX = 0;
        Player player = player();
        player.reset();
        player.setX(x);
        player.setLives(3);
        player.setHealth(100);
        player.setScore(0);
        set(screen(), "paused", false);
        waitFor(() -> player.getY() == Level.groundY && (Byte) get(player, "state") == 1);
        for (Sprite sprite : sprites) {
            (sprite instanceof Obstacle ? level.getSegments() : sprite instanceof ItemObject ? level.getPickups() : level.getEnemies()).addElement(sprite);
        }
    }

    /**
     * An enemy of type 1 that stands still on the ground at x.
     */
    static Enemy enemy(int x) {
        Enemy enemy = new Enemy((byte) 1, 15);
        enemy.setX(x);
        enemy.setY(Level.groundY);
        return enemy;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Presses a key for about three frames, then lets it go for about three more.
     */
    static void press(int key) throws Exception {
        hold(key, 150);
    }

    static void hold(int key, long millis) throws Exception {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
        Thread.sleep(150);
    }

    static GameScreen screen() throws Exception {
        return (GameScreen) get(GameCanvas.class, "currentScene");
    }

    static GameScene scene() throws Exception {
        return (GameScene) get(screen(), "gameScene");
    }

    static Player player() throws Exception {
        return scene().player;
    }

    /**
     * The music player, when the game is playing music.
     */
    static boolean musicPlaying() throws Exception {
        javax.microedition.media.Player music = (javax.microedition.media.Player) get(Game.getSound(), "player");
        return music != null && music.getState() == javax.microedition.media.Player.STARTED;
    }

    /**
     * The screen's state, or -1 before the game has set its screen.
     */
    static int state() throws Exception {
        GameScreen screen = screen();
        return screen == null ? -1 : screen.state;
    }

    static void waitForState(int state) throws Exception {
        waitFor(() -> state() == state);
    }

    /**
     * Polls until the condition holds; fails after twenty seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The colour the emulator's screen shows at (x, y).
     */
    static int pixel(int x, int y) {
        Image screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /**
     * The colour of a placeholder resource.
     */
    static int colour(String path) throws Exception {
        int[] rgb = new int[1];
        Image.createImage(path).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /**
     * Reads a field of an object, or a static field of a class, whatever its access.
     */
    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        for (Class type = owner instanceof Class ? (Class) owner : owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
