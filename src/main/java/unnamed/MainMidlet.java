/*
 * Shows a splash menu when the MIDlet is built, and starts the game either when the menu finishes
 * or at once if it is already finished. startApp and pauseApp reach the base class only while no
 * splash is showing, so lifecycle calls during the splash cannot start or pause the game early.
 */
package unnamed;

import com.valroto.game.GameMidlet;

import javax.microedition.lcdui.Display;

import zz.Menu;
import zz.MenuListener;

public class MainMidlet extends GameMidlet
{
    private Menu splashMenu;
    private static MainMidlet instance;
    public MainMidlet()
    {
        try
        {
            // Assigned first because the menu listener and isSplashShowing both read it.
            instance = this;
            splashMenu = new Menu(false);
        if(!splashMenu.isFinished())
        {
            splashMenu.setTitleColors(0xffffff, 0x990000);
            splashMenu.setBodyColors(0, 0xeaeaea);
            splashMenu.setButtonColors(0xffffff, 0xc00000);
            splashMenu.show(null, new MenuListener() {
                public final void onFinish() {
                    getInstance().startGame();
                }

            }, instance);
        } else
        {
            splashMenu = null;
            startGame();
        }
        }
        catch(Exception e)
            {
                // Any failure while the splash is being built ends the MIDlet.
                notifyDestroyed();
        }
    }
    public final void startGame()
    {
        // Clears the splash screen before the base class initialises and starts. Exceptions from
        // startApp are ignored.
        Display.getDisplay(this).setCurrent(null);
         super.old_init();
        try
        {
            super.startApp();
        }
        catch(Exception ex) {
        }
    }
    public void startApp()
    {
        if(!isSplashShowing())
        {
            try
            {
                super.startApp();
            }
            catch(Exception ex) { }
        }
    }

    public void pauseApp()
    {
        if(!isSplashShowing())
        {
            try
            {
                super.pauseApp();
            }
            catch(Exception ex) { }
        }
    }

    public static boolean isSplashShowing()
    {
        return instance.splashMenu != null && !instance.splashMenu.isFinished();
    }


    static MainMidlet getInstance()
    {
        return instance;
    }

}
