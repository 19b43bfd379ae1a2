/*
 * A pickup placed in world coordinates and drawn relative to Level.scrollX. Its type, 0 to 4,
 * selects the image and, through a static table, the score. After collect() it draws a rising
 * score for ten draws, after which isGone() is true; the hit box is null once it is collected or
 * off screen.
 */
package unnamed;

import com.valroto.game.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemObject extends Sprite {
    private boolean collected = false;
    /**
     * Indexed by type; the type 3 entry is taken from Level.getWorldWidth() when the class loads,
     * and type 4 is -1.
     */
    private static final int[] SCORE_VALUES;
    private int gemIndex = 0;

    public ItemObject(byte type) {
        this.type = type;
        // Only type 3 picks an image variant, fixed for the object's life.
        if (type == 3) {
            this.gemIndex = GameUtil.randomInt(0, 2);
        }

        Image image = this.getImage();
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.collected = false;
        // The hit area is half the image in each direction.
        this.hitSize = new int[]{this.width / 2, this.height / 2};
    }

    public final void drawItem(Graphics graphics) {
        // collectTimer runs from 1 to 10 while the score text rises 10 px per draw, so at 3 it is
        // 30 px up; type 4 draws nothing in this phase.
        if (this.collected && this.collectTimer < 10) {
            this.collectTimer++;
            if (this.type != 4) {
                DrawUtil.drawScoreChange(graphics, this.getScoreValue(), this.getScreenX(), this.getY() - this.collectTimer * 10, 1);
                return;
            }
        } else if (!this.isGone()) {
            // Anchor 33 is HCENTER plus BOTTOM, so x,y is the bottom centre of the image.
            GameUtil.drawImage(graphics, this.getImage(), this.getScreenX(), this.getY(), 33);
        }

    }

    public final boolean isGone() {
        return this.collected && this.collectTimer >= 10;
    }

    public final int getScreenX() {
        return this.getX() - Level.scrollX;
    }

    private Image getImage() {
        switch(this.type) {
            case 0:
                return GameUtil.getImage("/xigua.png");
            case 1:
                return GameUtil.getImage("/pingguo.png");
            case 2:
                return GameUtil.getImage("/jiuzi.png");
            case 3:
                return GameUtil.getImage("/gem" + this.gemIndex + ".png");
            case 4:
                return GameUtil.getImage("/save.png");
            default:
                return null;
        }
    }

    public final int[] getHitBox() {
        if (!this.collected && !this.isGone()) {
            // Example: screen x 100, y 200 and hitSize {20, 16} give the box {90, 184, 20, 16}.
            if (this.getScreenX() >= -this.hitSize[0] && this.getScreenX() <= Game.getInstance().getScreenWidth()) {
                int[] box = new int[4];
                box[0] = this.getScreenX() - this.hitSize[0] / 2;
                box[1] = this.getY() - this.hitSize[1];
                box[2] = this.hitSize[0];
                box[3] = this.hitSize[1];
                return box;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public final void collect(boolean flag) {
        this.collected = true;
        // Restarts the score animation that drawItem plays.
        this.collectTimer = 0;
    }

    public final int getScoreValue() {
        return SCORE_VALUES[this.type];
    }

    static {
        SCORE_VALUES = new int[]{100, 110, 120, Level.getWorldWidth(), -1};
    }
}
