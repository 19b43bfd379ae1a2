/*
 * MIDlet entry point. old_init fills the Game settings singleton (240x320 screen, fonts, help
 * text, store name) and records this MIDlet for exitGame. startApp builds a single GameCanvas the
 * first time, gives it a GameScreen scene, runs it on its own thread, and makes it the current
 * display on every call. pauseApp only flags the canvas as paused.
 */
package com.valroto.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Lang;

/**
 *主midlet游戏入口
 */
public class GameMidlet extends MIDlet {
 

    private Game gameConfig;
    private static GameMidlet instance;
    private static GameCanvas gameCanvas;
   
    public void old_init() {
       
        Lang.setLanguage(1);
       
        instance = this;
        gameConfig = Game.getInstance();//单例模式，获得设置类提供的设置
       
        gameConfig.setScreenWidth(240);//游戏屏幕宽度
        gameConfig.setScreenHeight(320);//游戏屏幕高度
        gameConfig.setLandscape(false);
        gameConfig.setMixedFonts(false);
        gameConfig.setLineSpacing(80);
       
        gameConfig.setVerticalCenter(false);
        gameConfig.setMaxTextWidth(200);
       
       
        gameConfig.setHelpText("游戏操作:\n" +
            "2键或向上键：上/跳跃\n" +
            "8键或向下键：下（游戏中无效）\n" +
            "6键或向右键：右\n" +
            "4键或向左键：左\n" +
            "5键或中键：确定/攻击\n" +
            "左软键：菜单\n" +
            "右软键：返回/退出"
        );//游戏帮助
        gameConfig.setServiceInfo("客服电话：000-0000-0000");//客服电话
        // SaveStore reads this name when it is first created and rejects names shorter than two
        // characters.
        gameConfig.setStoreName("bianxijianggang");//数据存储区名字
        gameConfig.setFontColorStyle(0);
        gameConfig.setDefaultFont(GameUtil.defaultFont);
       
    }

    public void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.setPaused(true);
        }
    }

    public void startApp() {
        // gameCanvas is static, so a resumed MIDlet reuses the running canvas and thread instead
        // of starting another.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
            GameCanvas.setScene(new GameScreen());
            new Thread(gameCanvas).start();
        }
        try {
            Display.getDisplay(this).setCurrent(gameCanvas);
        } catch (Exception ex) {
            System.out.println("Exception " + ex);
        }

    }

    public static void exitGame() {
        // Depends on instance, which old_init assigns.
        instance.destroyApp(true);
        instance.notifyDestroyed();

    }

    public void destroyApp(boolean unconditional) {
    }

    public static GameCanvas getGameCanvas() {
        return gameCanvas;
    }
}
