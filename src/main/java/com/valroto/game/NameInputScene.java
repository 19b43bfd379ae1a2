/*
 * High-score name entry. draw shows a banner with the score, four name slots and an A-Z letter
 * grid; onKey turns keys into cursor moves, letter picks and deletion. setScore starts entry only
 * for a score above the eighth table entry. Once four letters are picked, confirming again stores
 * the name and score through SaveStore and ends entry.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameUtil;

/**
 *姓名输入界面
 */
public class NameInputScene 
{
	private Game config = Game.getInstance();
	private int cursor = 0;
	private boolean active = false;
	/**
	 * Each slot holds a letter index 0-25, or -1 when empty; nameLength is the next slot to fill.
	 */
	private int nameChars[] = { -1, -1, -1, -1 };
    private int nameLength = 0;
	private int score = 0;

	public final void draw(Graphics g)
	{
   	 
        Image image = GameUtil.getImage("/banner.png");
        final int bannerX = (config.getScreenWidth() - image.getWidth()) / 2;
        final int bannerY = config.getScreenHeight() - 20 - image.getHeight();
        int bannerWidth = image.getWidth();
        //横幅背景图片
		GameUtil.drawImage(g, image, bannerX, bannerY, 0);
		//输入框
		GameUtil.drawImage(g, GameUtil.getImage("/input/df.png"), config.getCenterX(), bannerY + 30, 40);
		// With anchors 40 (BOTTOM|RIGHT) and 36 (BOTTOM|LEFT), the box ends at the centre and the
		// score starts 5 pixels right of it.
		GameUtil.drawNumber(g, GameUtil.getImage("/number.png"), true, score, config.getCenterX() + 5, bannerY + 30, 36);
		//输入内容
        //下划线
        for(int i = 0; i < nameChars.length; i++)
		{
			if(nameChars[i] != -1)
				drawLetter(g, nameChars[i], false, bannerX + 50 + i * 35, bannerY + 50);
			// The underline of the next slot to fill is skipped when randomInt(0, 4) returns 1, so
			// it flickers.
			if (nameLength != i || GameUtil.randomInt(0, 4) != 1)
				GameUtil.drawImage(g, GameUtil.getImage("/input/hx.png"), bannerX + 50 + i * 35, bannerY + 50, 17);
		}
		//字母表
		int y = bannerY + 80;
		int h = 19;
		// Eight letters per row, 30 pixels in from each side of the banner; for example, a 240-wide
		// banner gives (240 - 60) / 8 = 22 pixels, wherever it stands.
		int xspace = (bannerWidth - 30 - 30) / 8;
		// Letters are drawn 10 pixels left of x, at bannerX + 30 + xspace / 2, the middle of each
		// column.
		int x = (bannerX + 30) + 10 + (xspace>>1);
		for(int i = 0; i < 26; i++)
		{
			drawLetter(g, i, cursor == i, x - 10, y);
			x += xspace;
			// Wraps after indices 7, 15 and 23, giving rows of 8, 8, 8 and 2 letters.
			if((i & 7) == 7)
			{
                y += h;
				x = (bannerX + 30) + 10 + (xspace>>1);
			}			
		}
	}
	
	
	//绘制字母 mark true to draw bg
	private static void drawLetter(Graphics g, int letter, boolean mark, int x, int y)
	{
		Image img = GameUtil.getImage("/input/zm.png");
		int h = img.getHeight();
		int w = img.getWidth() / 26;
		if(mark)
			GameUtil.drawImage(g, GameUtil.getImage("/input/xz.png"), x, y, 33);
		// zm.png holds 26 equal letter frames; anchor 33 bottom-centres the letter, raised 3
		// pixels, over the xz.png highlight.
		GameUtil.drawRegion(g, img, letter * w, 0, w, h, 0, x, y - 3, 33);
	}
	
	//点击
	public final void onKey(int keys)
	{
		if(this.active)
		{
			if(GameUtil.hasFlag(keys, 65536))
			{
				// Removes the last picked letter; with none picked, it only clears slot 0.
				if(this.nameLength>0)
					nameChars[--this.nameLength] = -1;
				else nameChars[0] = -1;
				return;
			}
		
			if(GameUtil.hasFlag(keys, 1028))
			{
				// A row move is 8 indices and clamps at the ends: 3 moved up gives 0, and 20 moved
				// down gives 25.
				cursor -= 8;
				if(cursor < 0)
				{
					cursor = 0;
					return;
				}
			} else if(GameUtil.hasFlag(keys, 2304))
			{
				cursor += 8;
				if(cursor > 25)
				{
					cursor = 25;
					return;
				}
			} else if(GameUtil.hasFlag(keys, 4112))
			{
				cursor--;
				if(cursor < 0)
				{
					cursor = 0;
					return;
				}
			} else if(GameUtil.hasFlag(keys, 8256))
			{
				cursor++;
				if(cursor > 25)
				{
					cursor = 25;
					return;
				}
			} else if(GameUtil.hasFlag(keys, 49184))
			{
				// With all four slots full this submits, e.g. [2, 0, 19, 18] gives "CATS";
				// otherwise the cursor's letter fills the next slot.
				if(nameLength==nameChars.length)
				{
					StringBuffer name = new StringBuffer();
					for(int j = 0; j < nameChars.length; j++)
					{
						name.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(nameChars[j]));
					}
					SaveStore.getInstance().addScore(name.toString(), score);
					this.active = false;
				}else {
					nameChars[nameLength++] = cursor;
				}
            }
		}
	}
	
	public final void setScore(int score)
	{
		this.score = score;
		int scores[] = SaveStore.getInstance().getScores(); 
		// Strictly greater, so a score equal to the eighth entry does not start entry.
		this.active = this.score > scores[7];
		this.nameChars = new int[] {-1, -1, -1, -1};
        this.nameLength = 0;
	}
	
	public final boolean isActive()
	{
		return active;
	}
	
}
