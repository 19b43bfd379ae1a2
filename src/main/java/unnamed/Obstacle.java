/*
 * Obstacles of types 0, 1 and 2, whose images depend on the saved level number, placed in world x
 * and drawn relative to Level.scrollX. advanceX sets y by type and returns the next slot's x, so
 * it must run before spawnItems and spawnHazard, which place items and enemies from getY() and
 * width. getHitBox gives a screen-space box only while the obstacle is near the visible range.
 */
package unnamed;

import com.valroto.game.SaveStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Obstacle extends Sprite {
    public Obstacle(byte type, int x) {
        this.type = type;
        this.x = x;
        Image image = this.getImage();
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Hit widths are the image width minus 10 for type 0, 2 px for type 1 and half the width
        // for type 2; heights are the full image height.
        switch(type) {
            case 0:
                this.hitSize = new int[]{this.width - 10, this.height};
                break;
            case 1:
                this.hitSize = new int[]{2, this.height};
                break;
            case 2:
                this.hitSize = new int[]{this.width / 2, this.height};
        }

        if (type == 2) {
            // Cut after hitSize is set, so the hit box keeps the full height while placement uses
            // the shorter one.
            this.height -= 3;
        }

    }

    private Image getImage() {
        switch(this.type) {
            case 0:
                return GameUtil.getImage("/box" + SaveStore.getInstance().getLevel() + ".png");
            case 1:
                return GameUtil.getImage("/hole" + SaveStore.getInstance().getLevel() + ".png");
            case 2:
                return GameUtil.getImage("/wodden" + SaveStore.getInstance().getLevel() + ".png");
            default:
                return null;
        }
    }

    public final int advanceX() {
        switch(this.type) {
            case 0:
                // Snapped down to a multiple of the height: ground 300, height 24 and a draw of
                // 230 give 9 times 24, which is 216.
                this.y = GameUtil.randomInt(Level.groundY - 100, Level.groundY - 50) / this.height * this.height;
                break;
            case 1:
                // Type 1 starts at ground level and type 2 rests on the ground.
                this.y = Level.groundY;
                break;
            case 2:
                this.y = Level.groundY - this.height;
        }

        // The next obstacle goes one Sprite.spacing further along.
        return this.getX() + Sprite.spacing;
    }

    /**
     * Makes two items of different types from 0 to 2, the second being (first + 1) % 3, so a first
     * of 2 gives 0. For types 1 and 2 both sit (3 - type) * 20 px above y, so type 0 gets 60 and
     * type 2 gets 20; type 0 puts one on the obstacle and one on the ground. Other types leave
     * both entries null.
     */
    public final ItemObject[] spawnItems() {
        ItemObject[] items = new ItemObject[2];
        int secondType;
        int firstType;
        if (this.type == 1) {
            firstType = GameUtil.randomInt(0, 2);
            items[0] = new ItemObject((byte)firstType);
            items[0].setX(this.getX() + this.width / 2);
            items[0].setY(this.getY() - (3 - firstType) * 20);
            secondType = (firstType + 1) % 3;
            items[1] = new ItemObject((byte)secondType);
            items[1].setX(this.getX() + this.width / 2);
            items[1].setY(this.getY() - (3 - secondType) * 20);
        } else if (this.type == 0) {
            firstType = GameUtil.randomInt(0, 2);
            items[0] = new ItemObject((byte)firstType);
            items[0].setX(this.getX() + this.width / 2);
            items[0].setY(this.getY());
            secondType = (firstType + 1) % 3;
            items[1] = new ItemObject((byte)secondType);
            items[1].setX(this.getX() + this.width / 2);
            items[1].setY(Level.groundY);
        } else if (this.type == 2) {
            firstType = GameUtil.randomInt(0, 2);
            items[0] = new ItemObject((byte)firstType);
            items[0].setX(this.getX() + this.width / 2);
            items[0].setY(this.getY() - (3 - firstType) * 20);
            secondType = (firstType + 1) % 3;
            items[1] = new ItemObject((byte)secondType);
            items[1].setX(this.getX() + this.width / 2);
            items[1].setY(this.getY() - (3 - secondType) * 20);
        }

        return items;
    }

    public final Enemy spawnHazard() {
        Enemy hazard = null;
        // The range grows with the saved level, so later levels can produce higher enemy types.
        byte hazardType = (byte)GameUtil.randomInt(1, SaveStore.getInstance().getLevel() + 2);
        Enemy enemy;
        if (this.type == 1) {
            // Type 1 gets an enemy of type 2 only when the draw is below 3; otherwise null is
            // returned.
            if (hazardType < 3) {
                enemy = new Enemy((byte)2, GameUtil.randomInt(100, 150));
                enemy.setY(Level.groundY - 50);
                enemy.setX(this.getX() + this.width / 2);
                hazard = enemy;
            }
        } else if (this.type == 2) {
            if (hazardType != 2) {
                enemy = new Enemy(hazardType, Sprite.spacing - this.getHazardSize());
                // Centred in the gap after the obstacle: x 400, width 40 and spacing 160 give 400
                // + 40 + 60, which is 500.
                enemy.setX(this.getX() + this.width + (Sprite.spacing - this.getHazardSize()) / 2);
                enemy.setY(Level.groundY);
                hazard = enemy;
            } else {
                // A draw of 2 is replaced by 2 plus a further random value.
                enemy = new Enemy((byte)(hazardType + GameUtil.randomInt(1, 4)), Sprite.spacing - this.getHazardSize());
                enemy.setX(this.getX() + this.width + (Sprite.spacing - this.getHazardSize()) / 2);
                enemy.setY(Level.groundY);
                hazard = enemy;
            }
        } else if (this.type == 0) {
            enemy = new Enemy(hazardType, this.getHazardSize());
            enemy.setX(this.getX() + this.width / 2);
            // Type 0 puts the enemy on the ground or at the obstacle's own y, chosen at random.
            if (GameUtil.randomInt(0, 1) == 1) {
                enemy.setY(Level.groundY);
            } else {
                enemy.setY(this.getY());
            }

            hazard = enemy;
        }

        return hazard;
    }

    public final void drawObstacle(Graphics graphics) {
        Image image = this.getImage();
        GameUtil.drawImage(graphics, image, this.getScreenX(), this.getY(), 0);
    }

    public final int getScreenX() {
        return this.getX() - Level.scrollX;
    }

    public final int[] getHitBox() {
        // Visible while its screen x is between minus the width and the screen width.
        if (this.getScreenX() >= -this.width && this.getScreenX() <= Game.getInstance().getScreenWidth()) {
            int[] box = new int[4];
            // Centred on the image, starting 2 px below y: screen x 50, width 40 and hit width 30
            // give box x 55.
            box[0] = this.getScreenX() + this.width / 2 - this.hitSize[0] / 2;
            box[1] = this.getY() + 2;
            box[2] = this.hitSize[0];
            box[3] = this.hitSize[1];
            return box;
        } else {
            return null;
        }
    }

    public final int getTopY() {
        // For type 1 this is 2 px below the image's bottom edge; the other types use y.
        return this.type == 1 ? this.getY() + this.height + 2 : this.getY();
    }

    public final int getHazardSize() { return this.getWidth(); }

    public final byte getType() {
        return this.type;
    }
}
