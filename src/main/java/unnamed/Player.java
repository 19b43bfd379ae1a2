package unnamed;

import com.valroto.game.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Sprite {

	private int lives = 3;

	private int health = 100;

	private int score = 0;

	private int damage = 35;

	/** 0是行走，1是站立，2、4是空中，3是攻击，死亡用5，6是碰到尖刺下坠 */
	private byte state = 0;

	private int[] frames = null;

	private Image sprite = null;

	/**
	 * Row index is the state, except state 5, which uses row 1. update lets frameIndex reach
	 * frames.length before leaving a state, so readers wrap it with frames.length.
	 */
	private static final int[][] frameTable = { { 0, 1, 2 }, { 0 }, { 0, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 0, 1, 2 }, { 2 }, { 1 }, { 2 } };

	private Level level = null;

	/**
	 * Creates the player character.
	 *
	 * @param level
	 *            the level the player belongs to
	 */
	public Player(Level level) {
		this.level = level;
	}

	/**
	 * Resets the player character as well as its direction and animation state.
	 */
	public final void reset() {
		// frames and sprite start null and state starts at 0, so setState(0) would return early
		// and load nothing. Call this before render or update. It also sets hitSize, which
		// getBounds needs.
		setState((byte) 5);

		// Sets the player's starting position
		setX(100);
		setY(200);
		setDirection((byte) 2);
	}

	/**
	 * Adjusts the active animation set.
	 *
	 * @param d the animation to use
	 */
	private void setState(byte d) {
		// Setting the current state again keeps frameIndex, so holding a direction key does not
		// restart the walk animation.
		if (state == d) {
			return;
		}
		state = d;
		if (state == 5) {
			frames = frameTable[1];
		} else {
			frames = frameTable[state];
		}

		switch (state) {

		case 0:
			sprite = GameUtil.getImage("/walk.png");
			frameWidth = sprite.getWidth() / 3;
			frameHeight = sprite.getHeight();
			break;
		case 1:
		case 5: // 不区分死亡部分了，在renderer内部实现
			sprite = GameUtil.getImage("/stay.png");
			frameWidth = sprite.getWidth();
			frameHeight = sprite.getHeight();
			// Adjusts the player's hit box to fit the new frame
			// 碰撞相当于从中间分开
			hitSize = new int[] { frameWidth / 2, frameHeight / 4 * 2 };
			break;
		case 2:
			sprite = GameUtil.getImage("/fly.png");
			frameWidth = sprite.getWidth() / 3;
			frameHeight = sprite.getHeight();
			break;
		case 4:
			sprite = GameUtil.getImage("/fly.png");
			frameWidth = sprite.getWidth() / 3;
			frameHeight = sprite.getHeight();
			break;
		case 3:
			sprite = GameUtil.getImage("/fire.png");
			frameWidth = sprite.getWidth() / 3;
			frameHeight = sprite.getHeight();
			break;
		case 6:
			sprite = GameUtil.getImage("/fly.png");
			frameWidth = sprite.getWidth() / 3;
			frameHeight = sprite.getHeight();
			break;
		}
		frameIndex = 0;
	}

	/**
	 * Renders the player character and its health bar.
	 *
	 * @param g the current graphics context
	 */
	public final void render(Graphics g) {
		// Renders the active animation frame
		// 当前进度执行到了第几个帧，帧就可以确定走哪个里面的一帧图像
		// frames为对应状态要执行的帧
		int tFrame = frames[frameIndex % frames.length];
		// Player direction is flipped if looking left
		int flip = 0;
		if (getDirection() == 1) {
			flip = 2;
		}
		switch (state) {
		case 3:
			if (getDirection() == 2) {
				// Shifts the attack image 10 px toward the facing side, matching the sword hit box
				// built in update.
				GameUtil.drawRegion(g, sprite, tFrame * frameWidth, 0, frameWidth, frameHeight,
						flip, getScreenX() + 10, getBottomY(), Graphics.HCENTER | Graphics.BOTTOM);
			} else {
				GameUtil.drawRegion(g, sprite, tFrame * frameWidth, 0, frameWidth, frameHeight,
						flip, getScreenX() - 10, getBottomY(), Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		case 5:
			// 无敌状态时隔帧闪烁
			if (frameIndex % 2 != 0) {
				break;
			}
			GameUtil.drawRegion(g, sprite, tFrame * frameWidth, 0, frameWidth, frameHeight, flip,
					getScreenX(), getBottomY(), Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 1:
			GameUtil.drawRegion(g, sprite, tFrame * frameWidth, 0, frameWidth, frameHeight, flip,
					getScreenX(), getBottomY() - GameUtil.randomInt(0, 1),
					Graphics.HCENTER | Graphics.BOTTOM);
			break;
		default:
			// Draws the animation in the correct position
			GameUtil.drawRegion(g, sprite, tFrame * frameWidth, 0, frameWidth, frameHeight, flip,
					getScreenX(), getBottomY(), Graphics.HCENTER | Graphics.BOTTOM);
			break;
		}
		// 自己画HP，不用再在clip方式
		g.setColor(0xffffff);
		g.fillRect(getScreenX() - 15, getBottomY() - frameHeight - 6, 30, 6);
		g.setColor(0xff0000);
		// The bar is 30 px wide with a 1 px inset, so the fill is capped at 28. At health 100,
		// 2998 / 100 = 29, capped to 28; at health 50 the fill is 14.
		int length = (health * 30 - 2) / 100;
		length = length > 28 ? 28 : length;
		g.fillRect(getScreenX() + 1 - 15, getBottomY() - frameHeight + 1 - 6, length, 4);
	}
	
	public final void drawHud(Graphics g) {
		// Draws remaining lives
		Image image = GameUtil.getImage("/life.png");
		GameUtil.drawImage(g, image, 10, 10, 0);
		DrawUtil.drawNumber(g, lives, 10 + image.getWidth(), 15, 0);

		// Draws the player's current score
		image = GameUtil.getImage("/number.png");
		DrawUtil.drawNumberSprite(g, score, image, Game.getInstance().getScreenWidth() - 10, 15,
				Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Updates the player character's position and animation, and handles
	 * collisions with pickups and enemies.
	 */
	public final void update() {
		switch (state) {

		case 2:
			move(0, -10);
			
			// Rising moves 10 px up on every tick, including the tick that hands over to
			// returnToIdle. With 9 frames that is 10 ticks.
			if (frameIndex == frames.length) {
				returnToIdle();
			} else {
				++frameIndex;
			}
			break;
		case 4:// 下坠状态
			move(0, 10);
			break;

		case 3:
			if (frameIndex == frames.length) {
				returnToIdle();
			} else {
				++frameIndex;
			}
			move(0, 10);
			break;

		// 受伤无敌状态时
		case 5:
			++frameIndex;
			if(frameIndex >= 10)
			{
				//无敌状态后直接下坠
				setState((byte) 4);
			}
			break;


		case 6:
			move(0, 10);
			break;
		case 0: // 一般运动状态
			
			if (getDirection() == 1) {
				move(-5, 0);
			} else if (getDirection() == 2) {
				move(5, 0);
			}
			
			// move can switch state, for example to 4 through checkLanding. The new state's
			// frameIndex must not be advanced here.
			if (state != 0) {
				break;
			}
			// 步行状态
			if (frameIndex == frames.length) {
				returnToIdle();
			} else {
				++frameIndex;
			}
			break;
		case 1:
			break;
		}

		// 与掉落物的碰撞判定
		for (int i = 0, max = level.getPickups().size(); i < max; ++i) {
			ItemObject po = (ItemObject) level.getPickups().elementAt(i);
			int[] hitBox = po.getHitBox();
			if (po.isGone()) {
				// Stepping i and max back keeps the loop on the element that slid into slot i.
				level.getPickups().removeElementAt(i);
				--i;
				--max;
			} else if (DrawUtil.intersects(hitBox, getBounds())) {
				// 掉落物以拾取或消失
				if (po.getKind() == 4) {
					Level.setLevel(Level.getLevel() + 1);
					level.reportProgress();
					level.screen.setResultType((byte) 0);
					level.screen.setState((byte) 21);
				} else {
					addScore(po.getScoreValue());
					po.collect(true);
				}
			}
		}

		// 与敌人的碰撞处理---其中攻击状态是剑碰撞，其余状态是角色碰撞
		int[] hitBox = null;
		for (int i = 0, max = level.getEnemies().size(); i < max; ++i) {
			Enemy enemy = (Enemy) level.getEnemies().elementAt(i);
			// 分别检测碰撞
			if (enemy.isDefeated()) {
				// Removes the defeated enemy from the list
				level.getEnemies().removeElementAt(i);
				--i;
				--max;
				continue;
			}

			if (state == 3) {
				// The sword hits only on attack frame 1. Other attack ticks make no contact with
				// enemies.
				if (state == 3 && frameIndex == 1) {
					if (getDirection() == 1) {
						hitBox = new int[] { getScreenX() - frameWidth / 2  - 10  - 5, getBottomY() - hitSize[1],
								frameWidth - 10  + 20, 10 };
					} else {
						hitBox = new int[] { getScreenX() - 5 - frameWidth / 2 + 10  , getBottomY() - hitSize[1],
								frameWidth - 10  + 20, 10, };
					}
				} else {
					hitBox = null;
				}
			} else if (state != 5) {
				// 受伤无敌状态时不会被敌人碰伤
				hitBox = getBounds();
			}
			// Checks if the player sprite intersects the enemy's hit box
			if (hitBox != null
					&& DrawUtil.intersects(hitBox, enemy.getHitBox())) {
				// A failed roll falls through to the else branch, so the attacking player is hurt
				// like a body collision.
				if (state == 3 && GameUtil.randomInt(0, 5) != 0) // 攻击有概率失败
				{
					enemy.adjustHealth(-damage);
					if (enemy.getHealth() <= 0) {
						addScore(enemy.getPointValue());
					}
				} else if (!takeDamage(-5)) {
					level.screen.setFinalScore(score);
					level.screen.setResultType((byte) 1);
					level.screen.setState((byte) 21);
				}
				// At most one enemy contact is handled per update.
				break;
			}
		}// end for

	}

	private boolean checkLanding(byte direction) {
		// Acts only when state equals the given value. Returns true when the bottom is above the
		// floor and switches to falling unless already 4 or 6.
		if (state == direction) {
			// Finds the ground below the player
			int floor = level.findGroundAt(this);
			if (getBottomY() < floor) {
				// Adjusts the player's falling animation
					if (state != 6 && state != 4) {
						setState((byte) 4);
					}
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the player character to an idle state after an action has
	 * completed.
	 */
	private void returnToIdle() {
		//攻击完成由悬停或下落状态
		switch (state) {
		case 3:
			if(checkLanding((byte) 3)) return;
			break;
		case 2:
			setState((byte) 4);
			return;
		case 5:
			
			setState((byte) 4);
			return;
		}
		setState((byte) 1);// 恢复到休闲状态

	}

	/**
	 * Processes any key input received for the player character.
	 *
	 * @param keys
	 *            the raw key bitfield
	 */
	public final void handleInput(int keys) {
		// 碰撞后不可移动状态
		if (state == 5 || state == 6) {
			return;
		}

		// Checked in order: left, right, attack, then rise. Only the first matching mask acts.
		if (GameUtil.hasFlag(keys, 4112)) {
			// Moves left
			setDirection((byte) 1);
			// In the air, left and right only shift the player 5 px and keep the airborne state.
			if (state == 4 || state == 2) {
				move(-5, 0);
			} else {
				setState((byte) 0);
			}
		} else if (GameUtil.hasFlag(keys, 8256)) {
			// Moves right
			setDirection((byte) 2);
			if (state == 4 || state == 2) {
				move(5, 0);
			} else {
				setState((byte) 0);
			}
		} else if (GameUtil.hasFlag(keys, 16416)) {
			setState((byte) 3);
		} else if (GameUtil.hasFlag(keys, 1028)) {
			// Ignores flying up while airborne or attacking
			if (state == 2 || state == 4 || state == 6 || state == 3) {
					return;
			}
			setState((byte) 2);
		}
	}

	/**
	 * Moves the player character while checking for collisions with actors and
	 * scene items.
	 *
	 * @param x
	 *            the horizontal adjustment
	 * @param y
	 *            the vertical adjustment
	 * @return whether no obstacle was hit
	 */
	private boolean move(int x, int y) 
	{
		// The step is applied before the collision checks, so a horizontal block is undone by
		// subtracting the same x.
		this.x += x;
		this.y += y;
		boolean flag = true;
		int[] bounds = getBounds();

		// Checks for surrounding level segments
		for (int i = 0, max = level.getSegments().size(); i < max; ++i)
		{
			Obstacle s = (Obstacle) level.getSegments().elementAt(i);
			int[] hitBox = s.getHitBox();
			
			// Checks for a collision
			if (DrawUtil.intersects(hitBox, bounds))
			{
				flag = false;
				if (s.getType() == 1) {
					// Type 1 segments switch to state 6 in any direction.
					setState((byte) 6);
				}
				// Non-spike collisions are ignored while moving up
				else if (y >= 0)  {
					// Only downward motion snaps onto the segment; with y == 0 the player is
					// pushed back horizontally.
					if (y > 0)
					{
						//将玩家移动到平台之上
						this.y = s.getTopY();// 设置player的bottomy
						//攻击状态不切换到站立状态
						
						if(state != 3)
						{
							setState((byte) 1);
						}
					}
					else if (x > 0) // 向右移动被撞，x坐标向左拉回, 要减去已增加的x
					{
						this.x -= x;
					}
					else if (x < 0) // 向左移动被撞
					{
						this.x -= x;
					}
				}
			}

		}

		/* Ensures that the player does not cross the world x boundary */
		if (this.x < 0)
		{
			this.x = 0;
		}
		else if (this.x > Level.getWorldWidth())
		{
			this.x = Level.getWorldWidth();
		}
		if(this.y < 0)
		{
			this.y = 0;
		}

		if(!checkLanding((byte) 0) && flag && this.y > Level.groundY)
		{
			if(state == 6)
			{
				// 无法站立到地面，所以落到底部的时候就应该重置了
				if(this.y > Game.getInstance().getScreenHeight() - 20)
				{
					//spike碰撞中可以死亡
					move(-getWidth() / 2, -getBottomY() + 100);
					if (!takeDamage(-100)) {
						level.screen.setFinalScore(score);
						level.screen.setResultType((byte) 1);
						level.screen.setState((byte) 21);
					} else {
						setState((byte) 5);
					}
				}
			}
			else
			{
				this.y = Level.groundY;
				if(state != 3)
				{
					setState((byte) 1);
				}
			}
		}
		/* Returns the result of the movement, based on current flags */
		return flag;
	}

	/**
	 * Adds the specified value to the player's current score.
	 *
	 * @param s
	 *            the value to add to the player's current score
	 */
	private void addScore(int s) {
		score += s;
	}

	// Accessor methods	
	/*
	 * 相对坐标，因为人物位置固定，画面移动 在内部的地方才是绝对坐标
	 */
	public final int getScreenX() {
		return getX() - Level.scrollX;
	}

	public final int getY() {
		return getBottomY();
	}

	/**
	 * Returns the player character's current collision bounds based on its
	 * position and hit box size.
	 *
	 * @return the bounds as x, y, width and height
	 */
	private int[] getBounds() {
		// These are screen coordinates (x minus Level.scrollX). They are compared directly with
		// the pickup, enemy and segment hit boxes.
		return new int[] { getScreenX() - hitSize[0] / 2, getBottomY() - hitSize[1], hitSize[0], hitSize[1] };
	}

	public final int getHealth() {
		return health;
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	/**
	 * Pass a negative operand to hurt. A false return means no lives remain, and callers then end
	 * the run with result type 1. With 3 lives the third time health reaches 0 returns false.
	 */
	private boolean takeDamage(int operand) {
		if (lives < 0)
		{
			return false;
		}

		health += operand;

		if(health <= 0)
		{
			// 命扣完就直接结束了
			--lives;
			/* Ends the game if the player has run out of lives */
			if (lives <= 0)
			{
				level.reportProgress();
				return false;
			}
			// The respawn refills health and enters state 5, which falls into state 4 after 10
			// ticks.
			health = 100;
			// 复活位置
			level.reportProgress();
			move(-getWidth() / 2, -getBottomY() + 150);
			//无敌状态
			setState((byte) 5);
		}

		return true;
	}

	public final void setLives(int lives) {
		this.lives = lives;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final int getLives() {
		return lives;
	}

	public final int getScore() {
		return score;
	}
}
