/*
 * Holds one level's scrolling world. reset builds random obstacle segments along with their
 * pickups and enemies. render draws the tiled background and, while playing, the visible objects,
 * then moves the camera toward the player. scrollX, distance, groundY and level are static, so
 * sprites read them without a Level reference, and each reset changes them for all. reset must run
 * before render with playing set, before findGroundAt and before the list getters, and setPlayer
 * must run before play, because the lists and the player start out null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level
{
  public static int scrollX = 0;
  public static int distance = 0;
  public static int groundY = 0;
  private Player player = null;
  private int screenHeight;
  private int screenWidth;
  private int leftTrigger;
  private int rightTrigger;
  private static int level = 0;
  private int backgroundIndex;
  private Vector segments;
  private Vector pickups;
  private Vector enemies;
  com.valroto.game.GameScreen screen;

  public Level(com.valroto.game.GameScreen screen)
  {
    screenHeight = Game.getInstance().getScreenHeight();
    screenWidth = Game.getInstance().getScreenWidth();
    // Both trigger points sit at the screen center, so the camera pulls the player toward it.
    leftTrigger = screenWidth / 2;
    rightTrigger = screenWidth / 2;
    backgroundIndex = 0;
    segments = null;
    pickups = null;
    enemies = null;
    this.screen = screen;
  }

  public final void reset(int level)
  {
    Level.level = level;
    backgroundIndex = level;
    scrollX = 0;
    distance = 0;
    segments = new Vector();
    pickups = new Vector();
    enemies = new Vector();
    // The ground line sits 90 pixels above the bottom of the screen.
    groundY = screenHeight - 90;
    generateSegments();
  }

  public final void setPlayer(Player player)
  {
    this.player = player;
  }

  public final void render(Graphics g, int a, int b, boolean playing)
  {
    // Backgrounds cycle through three images, so level 4 uses back2.
    int background = backgroundIndex % 3 + 1;
    Image image = GameUtil.getImage("/map/back" + background + ".png");
    // Width 176 and scrollX 400 give phase 48, so copies land at -48, 128, 304 and onward until
    // the screen is covered.
    int phase = scrollX % image.getWidth();
    GameUtil.drawImage(g, image, -phase, 0, 0);
    for(int tileX = -phase + image.getWidth(); tileX < screenWidth; tileX += image.getWidth())
      GameUtil.drawImage(g, image, tileX, 0, 0);

    // The start marker is anchored bottom-right at world x 50 and drawn only until that point
    // scrolls past the left edge.
    if(50 - scrollX > 0)
        GameUtil.drawImage(g, GameUtil.getImage("/start.png"), 50 - scrollX, groundY, 40);

    if(playing)
    {
      renderSegments(g);
      renderPickups(g);
      renderEnemies(g);
      // Follow the player, at most 15 pixels per frame
      if(player.getWorldX() > leftTrigger)
      {
        // The step is the player's screen distance from the center, capped at 15. A player at
        // screen x 150 with the center at 120 moves scrollX by 15, and one at 125 moves it by 5.
        int step = player.getScreenX() - leftTrigger;
        if(step != 0)
        {
          if(step > 15)
            step = 15;
          scrollX += step;
        }
      } else
      if(player.getWorldX() < rightTrigger)
      {
        int step = rightTrigger - player.getScreenX();
        if(step != 0)
        {
          if(step > 15)
            step = 15;
          scrollX -= step;
        }
      }
      // Keeps the camera between 0 and worldWidth minus screenWidth.
      if(scrollX < 0)
        scrollX = 0;
      if(scrollX > getWorldWidth() - screenWidth)
        scrollX = getWorldWidth() - screenWidth;
    }
  }

  private void renderSegments(Graphics g)
  {
    int i = segments.size();
    Obstacle obstacle = null;
    for(int j = 0; j < i; j++)
    {
      obstacle = (Obstacle)segments.elementAt(j);
      // The walk ends at the first segment past the right edge and skips every later one, so only
      // a list in left-to-right order is drawn in full.
      if(obstacle.getScreenX() > Game.getInstance().getScreenWidth())
        return;
      if(obstacle.getScreenX() > -Sprite.margin)
        obstacle.drawObstacle(g);
    }

  }

  private void renderPickups(Graphics g)
  {
    int i = pickups.size();
    ItemObject itemobject = null;
    for(int j = 0; j < i; j++)
    {
      itemobject = (ItemObject)pickups.elementAt(j);
      if(itemobject.getScreenX() > Game.getInstance().getScreenWidth())
        return;
      if(itemobject.getScreenX() > -Sprite.margin)
        itemobject.drawItem(g);
    }

  }

  private void renderEnemies(Graphics g)
  {
    int i = enemies.size();
    Enemy enemy = null;
    for(int j = 0; j < i; j++)
    {
      enemy = (Enemy)enemies.elementAt(j);
      // An enemy may reach one margin past the right edge before the walk ends, so a partly
      // visible enemy is still drawn.
      if(enemy.getScreenX() > Game.getInstance().getScreenWidth() + Sprite.margin)
        return;
      if(enemy.getScreenX() > -Sprite.margin)
        enemy.draw(g);
    }

  }

  public final int findGroundAt(Player player)
  {
    int i = segments.size();
    Obstacle obstacle = null;
    for(int j = 0; j < i; j++)
    {
      obstacle = (Obstacle)segments.elementAt(j);
      if(obstacle.getScreenX() > Game.getInstance().getScreenWidth())
        return groundY;
      if(obstacle.getScreenX() < -obstacle.getWidth())
        continue;
      // Skips segments the player is not horizontally over, or where the player's y is greater
      // than the obstacle's world y. The first segment that matches gives its top as the ground.
      if(player.getScreenX() < obstacle.getScreenX() || player.getScreenX() > obstacle.getScreenX() + obstacle.getWidth() || player.getY() > obstacle.getWorldY())
        continue;
      return obstacle.getTopY();
    }

    return groundY;
  }

  public final Vector getSegments()
  {
    return segments;
  }

  public final Vector getPickups()
  {
    return pickups;
  }

  public final Vector getEnemies()
  {
    return enemies;
  }

  public static int getWorldWidth()
  {
    // The world grows 3000 pixels per level, so level 0 is 3000 wide and level 2 is 9000.
    return 3000 + level * 3000;
  }

  public static int getLevel()
  {
    return level;
  }

  public final void reportProgress()
  {
    // Needs setPlayer to have run first.
    com.valroto.game.SaveStore.getInstance().saveGame(level, player.getLives(), player.getHealth(), player.getScore());
  }

  private void generateSegments()
  {
    Obstacle obstacle = null;
    int x = Sprite.margin << 1;
    int end = getWorldWidth() - (Sprite.margin << 1);
    ItemObject items[] = new ItemObject[2];
    while(x < end)
    {
      // A roll of 0 to 3 (4 chances in 11) gives type 0, 4 to 6 (3 in 11) gives type 1, and 7 to
      // 10 (4 in 11) gives type 2.
      int roll = GameUtil.randomInt(0, 10);
      if(roll < 4)
        obstacle = new Obstacle((byte)0, x);
      else
      if(roll < 7)
        obstacle = new Obstacle((byte)1, x);
      else
        obstacle = new Obstacle((byte)2, x);
      // Each obstacle sets where the next one starts, and generation stops once that point reaches
      // the end margin.
      x = obstacle.advanceX();
      items = obstacle.spawnItems();
      if(items[0] != null)
        pickups.addElement(items[0]);
      if(items[1] != null)
        pickups.addElement(items[1]);
      Enemy enemy = obstacle.spawnHazard();
      if(enemy != null)
        enemies.addElement(enemy);
      segments.addElement(obstacle);
    }

    // Two fixed pickups, types 3 and 4, sit on the ground 100 and 50 pixels before the world's
    // end.
    items[0] = new ItemObject((byte)3);
    items[0].setWorldX(getWorldWidth() - 100);
    items[0].setWorldY(groundY);
    pickups.addElement(items[0]);
    items[0] = new ItemObject((byte)4);
    items[0].setWorldX(getWorldWidth() - 50);
    items[0].setWorldY(groundY);
    pickups.addElement(items[0]);
  }

  /**
   * Stops the level's music.
   */
  public final void pause()
  {
    Game.getSound().stop();
  }

  /**
   * Sets the static level without rebuilding the world. reset also sets it.
   */
  public static void setLevel(int level)
  {
    Level.level = level;
  }
}
