/*
 * Stand-in for the outside zz splash-menu library, which no registry serves: only what
 * unnamed.MainMidlet calls. It shows one plain screen in the given colours (a title bar, the body
 * and a button bar); a soft key or select finishes it and calls the listener.
 */
package zz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Menu extends Canvas {
    private static final int BAR_HEIGHT = 30;
    private boolean finished;
    private int titleColor;
    private int bodyColor;
    private int buttonForeground;
    private int buttonColor;
    private Image logo;
    private MenuListener listener;

    /**
     * A menu made finished is never shown.
     */
    public Menu(boolean finished) {
        this.finished = finished;
        setFullScreenMode(true);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitleColors(int foreground, int background) {
        titleColor = background;
    }

    public void setBodyColors(int foreground, int background) {
        bodyColor = background;
    }

    public void setButtonColors(int foreground, int background) {
        buttonForeground = foreground;
        buttonColor = background;
    }

    /**
     * Shows the menu on the MIDlet's display, with the logo in the middle when there is one.
     */
    public void show(Image logo, MenuListener listener, MIDlet midlet) {
        this.logo = logo;
        this.listener = listener;
        Display.getDisplay(midlet).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(bodyColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(titleColor);
        g.fillRect(0, 0, getWidth(), BAR_HEIGHT);
        g.setColor(buttonColor);
        g.fillRect(0, getHeight() - BAR_HEIGHT, getWidth(), BAR_HEIGHT);
        g.setColor(buttonForeground);
        g.drawString("OK", getWidth() / 2, getHeight() - BAR_HEIGHT / 2, Graphics.HCENTER | Graphics.BASELINE);
        if (logo != null) {
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The soft keys are -6 and -7 on the emulator; select is the FIRE game action.
     */
    protected void keyPressed(int keyCode) {
        if (!finished && (keyCode == -6 || keyCode == -7 || getGameAction(keyCode) == FIRE)) {
            finished = true;
            listener.onFinish();
        }
    }
}
