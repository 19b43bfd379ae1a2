/*
 * Runs one play session. handleState is stepped through numbered loading stages; render then draws
 * the level, player and HUD, with a dialog box on top while dialogIndex is not -1. Key presses
 * advance the dialog while it is open and otherwise go to the player. Saved progress comes from
 * the SaveStore singleton.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameUtil;
import unnamed.Level;
import unnamed.Player;
import unnamed.TextBox;

public class GameScene{
	private SaveStore saveStore;	
	public Level level;
	Player player;	
	private GameScreen game;
	/**
	 * -1 means no dialog; otherwise an index into the saved level's entry in DrawUtil.dialogLines.
	 */
	private int dialogIndex = 0;	//当前对话行
	private TextBox dialogText = new TextBox();
	
	public GameScene(GameScreen g)
	{
		saveStore = SaveStore.getInstance();
		level = null;			//关卡
		player = null;			//主角		
		game = g;
	}
	


	//scene events
	public final void handleState(int step) {
		// Stages build on earlier ones: 30 uses the data loaded by 10, 40 needs the level from 30,
		// and 60 needs both; other values do nothing. Level and player are created once and reset
		// on later runs.
		switch(step)
		{		
		case 10:
			saveStore.load();
			break;		
			
		case 30:
			if (level == null){
				level = new Level(game);
			}
			level.reset(saveStore.getLevel());			
			break;
		
		case 40:
			if(player==null)
			{
				player = new Player(level);
			}
			player.reset();
			player.setLives(saveStore.getLives());
			player.setHealth(saveStore.getHealth());
			player.setScore(saveStore.getLastScore());
			break;			
		
		case 50:
			// Requests enemy1.png to enemy6.png and the item images before play starts; the
			// results are not kept here.
			for(int x = 1; x<7; x++)		//怪物
			{
				GameUtil.getImage("/enemy"+x+".png");
			}
			GameUtil.getImage("/wodden2.png");
			GameUtil.getImage("/jiuzi.png");
			GameUtil.getImage("/gamesave.png");
			GameUtil.getImage("/pingguo.png");
			GameUtil.getImage("/box.png");
			break;
				
		case 60:
			level.setPlayer(player);
			dialogIndex = -1;
			nextDialogLine();
			break;
		}
	}
	

/**
 * 下一行对话
 * @return 当前章节对话是否还有下一行
 */
	private boolean nextDialogLine()
	{
		dialogIndex++;
		// Past the last line dialogIndex returns to -1, which hides the dialog.
		if(dialogIndex == DrawUtil.dialogLines[saveStore.getLevel()].length)
		{
			dialogIndex = -1;
			return false;
		}
		Image dialog = GameUtil.getImage("/dialogbg.png");
		dialogText.setText(DrawUtil.dialogLines[saveStore.getLevel()][dialogIndex], Game.getInstance().getFont(), 0, 0,
				dialog.getWidth() - 20, dialog.getHeight() - 20, 0);
		dialogText.setAlignment(0);
		dialogText.setStyle((byte)1);
		dialogText.setAutoWrap(true);
		dialogText.setColor(0xffffff);
		return true;
	}
	
	public final void render(Graphics g)
	{
		level.render(g, 0, 0, true);
		player.render(g);
		player.drawHud(g);
		if(dialogIndex!=-1)
		{
			DrawUtil.drawBackground(g);
			Image dialog = GameUtil.getImage("/dialogbg.png");
			
			final int boxX = (Game.getInstance().getScreenWidth() - dialog.getWidth()) / 2;
			// Placed above the soft-key strip; e.g. on 240x320 with a 220x80 box and a
			// 30-pixel-high an.png the box sits at (10, 210), and the portrait dr<index>.png has
			// its bottom-left corner at that point, so it stands on the box.
			final int boxY = Game.getInstance().getScreenHeight() - dialog.getHeight() - GameUtil.getImage("/an.png").getHeight();
			GameUtil.drawImage(g, GameUtil.getImage("/dr" + dialogIndex + ".png"), boxX, boxY, 36);
			GameUtil.drawImage(g, dialog, boxX, boxY, 20);
			dialogText.setPosition(boxX + 10, boxY + 15);
			dialogText.paint(g);
		}
	}
	

	public final int getDialogIndex()
	{
		return dialogIndex;
	}		
	
	public final void onKeyPressed(int keys)
	{
		if(dialogIndex!=-1)
		{

			// Mask 49184, which NameInputScene also uses to pick a letter, advances the dialog;
			// other keys are dropped while it is open.
			if(GameUtil.hasFlag(keys, 49184))
			{
				boolean hasNextLine = nextDialogLine();
				if(!hasNextLine)
				{
					dialogIndex = -1;
				}
			}
		}
		else {
			player.handleInput(keys);
		}
	}
}
