/*
 * Scene base class that shows a modal message banner and draws soft-key labels over a subclass's
 * own drawing. showMessage lays out the text and records messageType, drawMessage paints only
 * while messageType is at least 0, and clearMessage sets it back to -1. Screen size and settings
 * are read from Game once, when an instance is built, so Game must already hold them.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameUtil;
import unnamed.Screen;
import unnamed.TextBox;

/**
 * 逻辑功能处理界面基类
 */
public abstract class BaseScene extends Screen 
{
	protected int width = Game.getInstance().getScreenWidth();
	protected int height = Game.getInstance().getScreenHeight();
	protected Game config = Game.getInstance();
	public TextBox textBox = new TextBox();
    protected byte state = 0;
	/**
	 * -1 means no message; 1 shows only a right soft-key label, and any other non-negative value
	 * shows labels 4 and 5.
	 */
	private int messageType = -1;	
	
	protected final void showMessage(String s, int type) {
		// The box is 20 pixels narrower than the screen and 30 shorter than the banner, matching
		// the text position (10, bannerY + 30) used when painting.
		textBox.setText(s, config.getFont(), 0, 0,
				width - 20, GameUtil.getImage("/banner.png").getHeight() - 30, 0);
		textBox.setAlignment(2);
		textBox.setColor(0);
		this.messageType = type;
	}

	protected final void drawMessage(Graphics g)
	{
		if (this.messageType >= 0) {
			DrawUtil.drawBackground(g);
			
			final int bannerY = height - GameUtil.getImage("/banner.png").getHeight();
			GameUtil.drawImage(g, GameUtil.getImage("/banner.png"), 0, bannerY, 0);
			
			// Overrides the colour 0 set in showMessage on every paint, so the text is drawn
			// white.
			textBox.setColor(0xffffff);
			textBox.setPosition(10, bannerY + 30);
			textBox.paint(g);
			if (this.messageType == 1)
				drawButtons(g, (byte) -1, (byte) 1);
			else
				drawButtons(g, (byte) 4, (byte) 5);
			
		}		
	}
	
	//state manager
	public abstract void update();
	
	public final int getMessageType() {
		return this.messageType;
	}
	
	public abstract boolean handleKey(int keys);
	
	public final void clearMessage() {
		messageType = -1;
		textBox.clear();
	}

	public abstract void draw(Graphics g);

	public abstract void onKey(int keys);
	
	//utility functions
	public final void drawButtons(Graphics g, byte lskTxt, byte rskTxt) {
		Image bu = GameUtil.getImage("/bu.png");
		int imgWidth = bu.getWidth();
		// bu.png stacks eight label rows, so label index n starts at n * rowHeight; an index of -1
		// skips that side.
		int rowHeight = bu.getHeight() / 8; //(8 items in sprite)

		if (config.isSoftKeysSwapped()) {
			byte tmp = lskTxt;
			lskTxt = rskTxt;
			rskTxt = tmp;
		}
		Image background = GameUtil.getImage("/an.png");
		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();
		if(lskTxt != -1){
			// Anchors 36 and 40 equal Graphics BOTTOM|LEFT and BOTTOM|RIGHT; the label is centred
			// in an.png, e.g. a 60x30 background and a 50x20 label put it 5 pixels in and 5 below
			// the background's top.
			GameUtil.drawImage(g, background, 0, height, 36);
			GameUtil.drawRegion(g, bu, 0, rowHeight * lskTxt, imgWidth, rowHeight, 0, (backgroundWidth - imgWidth) / 2,
					height - backgroundHeight + (backgroundHeight - rowHeight) / 2, 20);
		}
		if(rskTxt != -1){	
			GameUtil.drawImage(g, background, width, height, 40);
			GameUtil.drawRegion(g, bu, 0, rowHeight * rskTxt, imgWidth, rowHeight, 0, width - backgroundWidth
					+ (backgroundWidth - imgWidth) / 2,
					height - backgroundHeight + (backgroundHeight - rowHeight) / 2, 20);		
		}
	}
}
