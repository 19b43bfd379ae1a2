/*
 * Draws a patrolling enemy that swings back and forth around its world point, shows a health bar
 * above it, and blinks while its score floats up after it dies. The constructor sets the sprite
 * strip, frame size, patrol range, speed and a random start direction. Each draw call advances the
 * tick and the patrol offset before rendering, so the enemy moves only while it is drawn. Type 2
 * patrols vertically and the other types patrol horizontally. adjustHealth and isDefeated share
 * the tick to time the death display.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite
{
      /**
       * Frames per sprite strip, indexed by type minus one, so the type must be 1 to 6.
       */
      private int frameCounts[] = {
    2, 2, 2, 4, 3, 3
  };
  private int patrolOffset;
  private int range;
  private int speed;
  private int health;

  public Enemy(byte enemyType, int areaWidth)
  {
    patrolOffset = 0;
    range = 0;
    speed = 0;
    health = 100;
    type = enemyType;
    Image image = loadSprite();
    frameWidth = image.getWidth() / frameCounts[type - 1];
    frameHeight = image.getHeight();
    // The hit box is half the frame wide and twice its height, so a 40x30 frame gives 20 by 60.
    hitSize = new int[] {
      frameWidth / 2, frameHeight << 1
    };
    setDirection(GameUtil.randomInt(0, 1) != 0 ? (byte)2 :(byte) 1);
    patrolOffset = 0;
    // The patrol swings plus or minus range around the world point. An area of 120 with a frame of
    // 40 gives (120-20)/2 = 50.
    range = (areaWidth - frameWidth / 2) / 2;
    speed = GameUtil.randomInt(3, 7);
  }

  public final void draw(Graphics g)
  {
    tick++;
      if(health <= 0) {
            com.valroto.game.DrawUtil.drawScoreChange(g, getPointValue(), getScreenX(), getScreenY() - tick * 10, 1);
            // A dead enemy skips the sprite on even ticks, so it blinks while the score rises 10
            // pixels per tick.
            if(tick % 2 == 0) return;
          }
    // Each animation frame lasts two ticks.
    int frame = (tick / 2) % frameCounts[type - 1];
    int transform = 0;
    switch(type)
    {
    case 2:
      if(getDirection() == 2)
        patrolOffset += speed;
      else
        patrolOffset -= speed;
      // Reaching either end clamps the offset and turns the enemy around.
      if(patrolOffset < -range)
      {
        setDirection((byte)2);
        patrolOffset = -range;
      } else
      if(patrolOffset > range)
      {
        setDirection((byte)1);
        patrolOffset = range;
      }
      if(getDirection() == 2)
        transform = 1;
      GameUtil.drawRegion(g, loadSprite(), frame * frameWidth, 0, frameWidth, frameHeight, transform, getScreenX(), getScreenY(), 33);
      break;

    case 1:
    case 3:
    case 4:
    case 5:
    case 6:
      if(getDirection() == 2)
        patrolOffset += speed;
      else
        patrolOffset -= speed;
      if(patrolOffset < -range)
      {
        setDirection((byte)2);
        patrolOffset = -range;
      } else
      if(patrolOffset > range)
      {
        setDirection((byte)1);
        patrolOffset = range;
      }
      if(getDirection() == 2)
        transform = 2;
      GameUtil.drawRegion(g, loadSprite(), frame * frameWidth, 0, frameWidth, frameHeight, transform, getScreenX(), getScreenY(), 33);
      break;
    }
    g.setColor(0xffffff);
    g.fillRect(getScreenX() - 15, (getScreenY() - frameHeight) - 6, 30, 6);
    g.setColor(0xff0000);
    // Health 100 gives 2998/100 = 29, capped to 28 to fit inside the 30-pixel frame. Health 50
    // gives 14, and health 0 gives 0.
    int length = (health * 30 - 2) / 100;
    if(length > 28)
      length = 28;
    g.fillRect(getScreenX() + 1 - 15, getScreenY() - frameHeight + 1 - 6, length, 4);
    if(tick > 1000)
      tick = 0;
  }

  public final int getPointValue()
  {
    // Type 1 is worth 160 and type 6 is worth 210.
    return 150 + 10 * type;
  }

  public final int[] getHitBox()
  {
      if(health <= 0) return null;
      if(getScreenX() < -hitSize[0] || getScreenX() > Game.getInstance().getScreenWidth())
      return null;
    // The box is {left, top, width, height}, centered horizontally on the bottom-center anchor
    // used for drawing.
    return new int[] {
      getScreenX() - hitSize[0] / 2, getScreenY() + 2 - hitSize[1], hitSize[0], hitSize[1]
    };
  }

  public final int getScreenX()
  {
    if(type == 2)
      return getWorldX() - Level.scrollX;
    else
      return (getWorldX() - Level.scrollX) + patrolOffset;
  }

  private int getScreenY()
  {
    if(type == 2)
      return getWorldY() + patrolOffset;
    else
      return getWorldY();
  }

  private Image loadSprite()
  {
    return GameUtil.getImage("/enemy" + type + ".png");
  }

  public final void adjustHealth(int amount)
  {
    // The tick restarts when the change drops health to zero or below, so the death animation
    // runs from its start.
    health += amount;
    if(health <= 0)
    {
      tick = 0;
      health = 0;
    } else
    if(health > 100)
      health = 100;
  }

  public final boolean isDefeated()
  {
    // Stays false for the first ticks after death, so the score and the blinking are shown first.
    return health <= 0 && tick > 5;
  }

  public final int getHealth()
  {
    return health;
  }
}
