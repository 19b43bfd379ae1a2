/*
 * Static drawing helpers and the game's story and dialog text. Numbers are split into decimal
 * digits by toDigits and drawn by drawFrames from an image strip of 11 equal frames, digits 0-9
 * plus frame 10 for a sign; the public number methods differ in image, leading sign frame and
 * placement. dialogLines holds one pair of lines per level and is indexed by the saved level.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameUtil;

public class DrawUtil
{
	public static final String storyLines[] = {
		"传说每逢农历的兔年，兔子们都将有机会跳到月亮上去，修为正果...",
		"然而能顺利见到嫦娥姐姐的兔子却是寥寥无几...",
		"它们只有吃了能量萝卜，才能一跃跳到月亮上去...",
		"于是一场抢夺萝卜的战争，一触即发..."
		};
	public static final String dialogLines[][] = {
			{
				"指挥长:天啊，大家伙们，总统来电说必须要在敌人到达以前拿到能量源，要不然后果会非常严重",
				"钢铁:交给我了，那些家伙不会这么善罢甘休的，我们必须拿出点颜色给他们看看。"
			},
			{
				"指挥长:根据卫星显示，敌人在月球计划建造基地，妄图以月球为根本，抢占能量源。",
				"钢铁:这帮家伙真是野心不死，我去解决他们。"
			},
			{
				"指挥长:紧急报告！紧急报告！敌人打入了我们的指挥基地，求救！~",
				"钢铁:坚持一下，我来了！~迅速打开所有防御系统。"
			}
		};
	
	private static void drawFrames(Graphics g, int digits[], Image image, int x, int y, int anchor)
	{
        // Anchor bits follow Graphics: 1 centres, 8 right-aligns, 0x20 bottom-aligns and 2 centres
        // vertically; e.g. three 10-pixel digits with anchor 1 start 15 pixels left of x.
        int width = image.getWidth() / 11;
		if((anchor & 1) != 0)
				x -= (width * digits.length) >> 1;
		else if((anchor & 8) != 0)
				x -= width * digits.length;
		int frameHeight = image.getHeight();
		if((anchor & 0x20) != 0)
				y -= frameHeight;
		else if((anchor & 2) != 0)
		{
			y -= frameHeight >> 1;
		}		
		for(int n = 0; n < digits.length; n++)
		{
			// Writes back into the caller's array, so a value above 10 wraps, 11 becoming frame 0.
			digits[n] %= 11;
			GameUtil.drawRegion(g, image, digits[n] * width, 0, width, frameHeight, 0, x, y, 0);
			x += width;
		}

	}

	public static final void drawNumberSprite(Graphics g, int value, Image font, int x, int y, int anchor)
	{
		// Draws at y 15 with anchor 24 (top and right), so x marks where the last digit ends.
		drawFrames(g, toDigits(value), font, x, 6 * 3 - 3, 24);
	}
	
	public static final void drawScoreChange(Graphics g, int value, int x, int y, int anchor)
	{
		int digits[] = toDigits(value);
		int frames[] = new int[digits.length + 1];
		frames[0] = 10; //10 is +/-
		System.arraycopy(digits, 0, frames, 1, digits.length);
		Image image;
		// Zero and negative values use del.png, positive ones add.png; anchor 1 centres the sign
		// and digits on x.
		if(value > 0)
			image = GameUtil.getImage("/add.png");
		else
			image = GameUtil.getImage("/del.png");
		drawFrames(g, frames, image, x, y, 1);
	}	

	
	public static final void drawNumber(Graphics g, int value, int x, int y, int anchor)
	{
		int digits[] = toDigits(value);
		int frames[] = new int[digits.length + 1];
		frames[0] = 10; //10 is +/-
		System.arraycopy(digits, 0, frames, 1, digits.length);
		// The sign frame comes first, then the digits, drawn left-aligned from x at y 15.
		drawFrames(g, frames, GameUtil.getImage("/number.png"), x, 6*3-3, 0);
	}	
	
	private static int[] toDigits(int value)
	{
		if(value<0)
			value = -value;
		final char chars[] = String.valueOf(value).toCharArray();
		final int digits[] = new int[chars.length];
		// Fills from the right, e.g. 305 gives [3, 0, 5]; the array length is the length of the
		// decimal string.
		for(int n = digits.length - 1; n >= 0; n--)
		{
			digits[n] = value % 10;
			value /= 10;
		}

		return digits;
	}

	public static void drawBackground(Graphics g)
	{
		Image bg = GameUtil.getImage("/tmbg.png");
		for(int h = 0 ; h< Game.getInstance().getScreenHeight() ; h+= bg.getHeight())
		{
            GameUtil.drawImage(g, bg, 0, h, 0);
		}
	}
	
	/**
	 * 测试两个矩形是否重叠
	 * 
	 * @param r1
	 * 			矩形1
	 * @param r2
	 * 			矩形2
	 * @return	重叠返回真，反之返回假
	 */
	public static boolean intersects(final int[] r1, final int[] r2) {
		if (r1 == null || r2 == null)
			return false;
		final int tw = Math.max(r1[0], r2[0]);
		final int th = Math.max(r1[1], r2[1]);
		final int rw = Math.min(r1[0] + r1[2], r2[0]
				+ r2[2]);
		final int rh = Math.min(r1[1] + r1[3], r2[1]
				+ r2[3]);
		// Rectangles are [x, y, w, h]; the <= tests count touching edges, so {0,0,10,10} and
		// {10,0,5,5} give tw 10 and rw 10 and return true.
		return tw <= rw && th <= rh;
	}
}
