/*
 * Runs the game loop on its own thread and drives whatever scene is current. Key callbacks on the
 * event thread turn key codes into single-bit masks and collect them in pending fields under the
 * canvas lock. Each frame, run() moves them into the static pressed and held masks, repaints
 * synchronously, updates the scene and passes it the masks. Hiding the canvas pauses the game and
 * any key or touch resumes it, with background music following the pause state. stop() ends the
 * loop, after which sound is released and the MIDlet is destroyed.
 */
package unnamed;

import com.valroto.game.BaseScene;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Keys newly pressed this frame; replaced wholesale at each frame start, so a press reaches
     * onKey for one frame only.
     */
    private static int pressedKeys = 0;
    /**
     * Keys currently held; new presses are OR-ed in and released bits masked out at each frame
     * start.
     */
    private static int heldKeys = 0;
    /**
     * Written by key callbacks and read and cleared by run(), both while holding this canvas's
     * lock.
     */
    private int pendingPressed = 0;
    private int pendingReleased = 0;
    /**
     * Static, so setScene can swap it without a canvas reference; a null scene makes the loop only
     * sleep.
     */
    private static BaseScene currentScene;
    private static boolean stopped = false;
    private MIDlet midlet = null;
    /**
     * Non-null only when the game asks for a back buffer and the platform does not double buffer;
     * paint picks its path from this.
     */
    private Image backBuffer = null;
    private boolean initialized = false;
    /**
     * While positive, paint decrements it at most once per second, timed from lastShakeTick.
     */
    private static int shakeTime = 0;
    private static int shakeStrength = 0;
    private static long lastShakeTick = 0L;
    private boolean paused = false;
    private Graphics bufferGraphics = null;
    private static boolean pointerDown;
    private static boolean pointerUp;
    /**
     * Five rows of five ints, allocated only when pointer input is enabled; null otherwise, which
     * pointerPressed checks.
     */
    private int[][] touchAreas = null;
    /**
     * Index of the touch area last hit by pointerPressed, or -1 when none has been hit.
     */
    private int touchedArea;

    public GameCanvas(MIDlet midlet) {
        this.touchedArea = -1;
        this.midlet = midlet;
        super.setFullScreenMode(true);
        if (this.hasPointerEvents()) {
            this.touchAreas = new int[5][5];
        }

        // Sized from the game's configured screen size, not the canvas size, and drawn at 0,0.
        if (Game.getInstance().usesBackBuffer() && !super.isDoubleBuffered()) {
            this.backBuffer = Image.createImage(Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
            this.bufferGraphics = this.backBuffer.getGraphics();
        }

    }

    /**
     * Each iteration is one frame: latch input, draw, update, deliver keys, then sleep out the
     * rest of the frame delay.
     */
    public final void run() {
        try {
            while(!stopped) {
                long frameStart = System.currentTimeMillis();
                // Pointer flags only last for the frame in which they are set.
                pointerDown = false;
                pointerUp = false;
                // latch the keys collected since the last frame, with the key callbacks held off
                synchronized (this) {
                    pressedKeys = this.pendingPressed;
                    // Example: pendingPressed 4 and held 0 give pressed 4 and held 4; next frame
                    // with nothing pending, pressed becomes 0 while held stays 4 until a release.
                    heldKeys |= this.pendingPressed;
                    heldKeys &= ~this.pendingReleased;
                    this.pendingPressed = this.pendingReleased = 0;
                }
                if (currentScene != null) {
                    // serviceRepaints blocks until paint has run, so the frame shows the state
                    // left by the previous update.
                    this.repaint();
                    super.serviceRepaints();
                    // Read again because the static scene can change between the two checks.
                    if (!this.paused && currentScene != null) {
                        currentScene.update();
                    }

                    if (this.paused) {
                        // While paused, any held key only resumes; setPaused clears every mask, so
                        // that key is not also passed to the scene.
                        if (heldKeys != 0) {
                            this.setPaused(false);
                        }
                    } else {
                        // handleKey gets the held mask on every frame a key is down, while onKey
                        // only gets the first frame of a press.
                        if (heldKeys != 0) {
                            currentScene.handleKey(heldKeys);
                        }

                        if (pressedKeys != 0) {
                            currentScene.onKey(pressedKeys);
                        }
                    }
                }

                // input that arrived during this frame skips the sleep
                boolean inputPending = false;
                // Read without the lock; a change missed here just means this frame sleeps as
                // usual.
                if (this.pendingPressed != 0 || this.pendingReleased != 0) {
                    inputPending = true;
                }

                if (!inputPending) {
                    // A threshold of 0 or less turns the collection off; otherwise it runs when
                    // used heap exceeds it.
                    if (Game.getInstance().getGcThreshold() > 0L && Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > Game.getInstance().getGcThreshold()) {
                        System.gc();
                    }

                    long remaining;
                    // Example: frame delay 50 ms and 20 ms spent gives a 30 ms sleep; 60 ms spent
                    // still sleeps 1 ms so other threads get time.
                    if ((remaining = Game.getInstance().getFrameDelay() - (System.currentTimeMillis() - frameStart)) > 0L) {
                        Thread.sleep(remaining);
                    } else {
                        Thread.sleep(1L);
                    }
                }
            }

            // Reached only after stop(); the half-second wait comes before the sound is released
            // and the MIDlet is told it is destroyed.
            Thread.sleep(500L);
            Game.getSound().release();
            this.midlet.notifyDestroyed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Synchronized on the same lock as the latch in run(), so a press cannot be lost while the
     * pending masks are being cleared.
     */
    protected final synchronized void keyPressed(int keyCode) {
        int mask = keyToMask(keyCode);
        this.pendingPressed |= mask;
    }

    /**
     * Repeats set the held bit directly, without waiting for the next frame's latch.
     */
    protected final synchronized void keyRepeated(int keyCode) {
        heldKeys |= keyToMask(keyCode);
    }

    /**
     * Any release also clears every held bit at once, not only the released key's.
     */
    protected final synchronized void keyReleased(int keyCode) {
        this.pendingReleased |= keyToMask(keyCode);
        if (heldKeys != 0) {
            heldKeys = 0;
        }

    }

    /**
     * Both paths clear to black, set the game font, then draw either the pause screen or the
     * scene.
     */
    public final void paint(Graphics graphics) {
        if (this.backBuffer != null) {
            this.bufferGraphics.setColor(0);
            this.bufferGraphics.fillRect(0, 0, super.getWidth(), super.getHeight());
            this.bufferGraphics.setFont(Game.getInstance().getFont());
            if (this.paused) {
                this.drawPauseScreen(this.bufferGraphics);
            } else if (currentScene != null) {
                currentScene.draw(this.bufferGraphics);
            }

            // Countdown only: one unit is taken off per second that passes between paints.
            if (shakeTime > 0) {
                if (System.currentTimeMillis() - lastShakeTick > 1000L) {
                    --shakeTime;
                    lastShakeTick = System.currentTimeMillis();
                }

                GameUtil.randomInt(0, 1);
                // Anchor 0 is top-left, so the buffer covers the screen from 0,0.
                graphics.drawImage(this.backBuffer, 0, 0, 0);
            } else {
                graphics.drawImage(this.backBuffer, 0, 0, 0);
            }
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, super.getWidth(), super.getHeight());
            graphics.setFont(Game.getInstance().getFont());
            if (this.paused) {
                this.drawPauseScreen(graphics);
            } else if (currentScene != null) {
                currentScene.draw(graphics);
            }

            if (shakeTime > 0) {
                if (System.currentTimeMillis() - lastShakeTick > 1000L) {
                    --shakeTime;
                    lastShakeTick = System.currentTimeMillis();
                }

                GameUtil.randomInt(0, 1);
                graphics.translate(0, 0);
                return;
            }

            graphics.translate(0, 0);
        }

    }

    /**
     * Fills the configured screen black and centres one of two red messages, chosen by whether
     * pointer input is on; anchor 17 is HCENTER plus TOP.
     */
    private void drawPauseScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        graphics.setColor(0xff0000);
        graphics.setFont(Game.getInstance().getFont());
        if (this.hasPointerEvents()) {
            graphics.drawString("点击屏幕继续", Game.getInstance().getScreenWidth() >> 1, Game.getInstance().getScreenHeight() >> 1, 17);
        } else {
            graphics.drawString("按任意键继续", Game.getInstance().getScreenWidth() >> 1, Game.getInstance().getScreenHeight() >> 1, 17);
        }

    }

    /**
     * Takes effect on the next frame, since run() reads the static field each iteration.
     */
    public static void setScene(BaseScene scene) {
        currentScene = scene;
    }

    /**
     * Releasing a touch only resumes from pause; it delivers no input.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.paused) {
            this.setPaused(false);
        }
    }

    /**
     * The loop tests this flag only at the top of each iteration, so the current frame finishes
     * first.
     */
    public static void stop() {
        stopped = true;
    }

    /**
     * When not paused, areas are tested from the last row to the first, so later rows win where
     * they overlap; edges count as inside.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.paused) {
            this.setPaused(false);
        } else {
            if (this.hasPointerEvents() && this.touchAreas != null) {
                if (this.touchAreas != null) {
                    // each area is {key, x, y, width, height}
                    for(int index = this.touchAreas.length - 1; index >= 0; --index) {
                        // Example: a row {k, 10, 20, 30, 40} takes x from 10 to 40 and y from 20
                        // to 60.
                        if (x >= this.touchAreas[index][1] && y >= this.touchAreas[index][2] && x <= this.touchAreas[index][1] + this.touchAreas[index][3] && y <= this.touchAreas[index][2] + this.touchAreas[index][4]) {
                            this.touchedArea = index;
                            break;
                        }
                    }
                }

                // Once any area has been hit, the frame's pressed mask is emptied.
                if (this.touchedArea != -1) {
                    pressedKeys = 0;
                }
            }

        }
    }

    /**
     * Gives each key one bit so keys combine in a mask; unmapped codes give 0 and so change
     * nothing when OR-ed in. The numeric cases are tested before the Keys values, so a Keys code
     * equal to one of them gets the case's bit.
     */
    private static int keyToMask(int keyCode) {
        switch(keyCode) {
            case Canvas.KEY_POUND:
            case 106:
                return 524288;
            case Canvas.KEY_STAR:
            case 117:
                return 262144;
            case Canvas.KEY_NUM0:
            case 109:
                return 1;
            case Canvas.KEY_NUM1:
                return 2;
            case Canvas.KEY_NUM2:
            case 116:
                return 4;
            case Canvas.KEY_NUM3:
                return 8;
            case Canvas.KEY_NUM4:
            case 102:
                return 16;
            case Canvas.KEY_NUM5:
            case 103:
                return 32;
            case Canvas.KEY_NUM6:
            case 104:
                return 64;
            case Canvas.KEY_NUM7:
                return 128;
            case Canvas.KEY_NUM8:
            case 98:
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            default:
                // Keys values are only known at run time, so they cannot be case labels and are
                // compared here in order.
                if (keyCode == Keys.keyLeft) {
                    return 4096;
                } else if (keyCode == Keys.keyRight) {
                    return 8192;
                } else if (keyCode == Keys.keyUp) {
                    return 1024;
                } else if (keyCode == Keys.keyDown) {
                    return 2048;
                } else if (keyCode == Keys.keyFire) {
                    return 16384;
                } else if (keyCode == Keys.keySoftLeft) {
                    return 32768;
                } else if (keyCode == Keys.keySoftRight) {
                    return 65536;
                } else if (keyCode == Keys.keyClear) {
                    return 1048576;
                } else {
                    return keyCode == Keys.keyStar ? 2097152 : 0;
                }
        }
    }

    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * While the splash is showing, hiding neither calls the superclass nor pauses.
     */
    protected final void hideNotify() {
        if (!MainMidlet.isSplashShowing()) {
            super.hideNotify();
            this.setPaused(true);
        }
    }

    /**
     * Pointer input counts only when the game enables it and the device reports it.
     */
    public final boolean hasPointerEvents() {
        return !Game.getInstance().usesPointerEvents() ? false : super.hasPointerEvents();
    }

    /**
     * Music is started or stopped only on a real change of state and only when a scene is set.
     */
    public final void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            if (currentScene != null) {
                // music plays only while not paused
                if (!paused) {
                    Game.getSound().play("/bg.mid", -1);
                } else {
                    Game.getSound().stop();
                }
            }
        }

        // Always clears all four masks, even when the state did not change, dropping input
        // gathered so far.
        pressedKeys = heldKeys = this.pendingPressed = this.pendingReleased = 0;
    }

    static {
        // Static state outlives any one canvas, so these defaults are set once when the class
        // loads.
        currentScene = null;
        stopped = false;
        shakeTime = 0;
        shakeStrength = 0;
        lastShakeTick = 0L;
    }
}
