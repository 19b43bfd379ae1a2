package unnamed;

/**
 * Base of the player, enemies, items and obstacles: a position in the world, a size, animation
 * frames and a hit size.
 */
public class Sprite {
    /**
     * Sprites further off screen than this are not drawn, and each end of a level keeps twice this
     * clear. At least the widest sprite.
     */
    public static int margin = 100;
    /**
     * From an obstacle's x to the next one's; enemies patrol the gap spacing - width.
     */
    public static int spacing = 200;
    protected int x;
    /**
     * The top, except for the player, whose y is its bottom.
     */
    protected int y;
    protected int width;
    protected int height;
    protected byte type;
    /**
     * 1 left, 2 right.
     */
    protected byte direction;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * {width, height} of the hit box.
     */
    protected int[] hitSize;
    protected int frameIndex = 0;
    protected int tick = 0;
    protected int collectTimer = 0;

    public final void setX(int x) {
        this.x = x;
    }

    public final int getX() {
        return x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public final int getBottomY() {
        return y;
    }

    public final int getWorldX() { return x; }

    public final void setWorldX(int x) { this.x = x; }

    public final int getWorldY() { return y; }

    public final void setWorldY(int y) { this.y = y; }

    public final void setDirection(byte direction) {
        this.direction = direction;
    }

    public final byte getDirection() {
        return direction;
    }

    public final byte getKind() { return type; }

    public final int getWidth() {
        return width;
    }
}
