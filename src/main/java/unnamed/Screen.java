package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the scenes: the main menu's exit question, the pause menu's confirmation, and the logo
 * (state 1) and page (state 18) screens, which no state change enters and no resource backs.
 */
public abstract class Screen {
    private boolean exitPrompt = false;
    private boolean confirming = false;
    private boolean logoOver = false;
    private int page = 0;
    /**
     * The screen whose page state 18 shows.
     */
    protected Screen host = this;

    protected abstract void showMessage(String s, int type);

    protected abstract void drawMessage(Graphics g);

    public abstract void clearMessage();

    public final boolean isExitPrompt() {
        return exitPrompt;
    }

    /**
     * Raises or drops the question whether to leave the game, shown as message type 2 with the
     * yes/no labels.
     */
    public final void setExitPrompt(boolean exitPrompt) {
        this.exitPrompt = exitPrompt;
        if (exitPrompt) {
            showMessage("确定要退出游戏吗？", 2);
        } else {
            clearMessage();
        }
    }

    public final void drawExitPrompt(Graphics g) {
        drawMessage(g);
    }

    public final boolean isConfirming() {
        return confirming;
    }

    public final void setConfirming(boolean confirming) {
        this.confirming = confirming;
    }

    /**
     * Any key ends the logo.
     */
    public final void onLogoKey(int key) {
        logoOver = true;
    }

    /**
     * No logo image ships: the logo is a cleared screen until a key ends it.
     */
    public final boolean drawLogo(Graphics g, boolean clear) {
        if (clear) {
            GameUtil.clearScreen(g, 0);
        }
        return logoOver;
    }

    public final void initPage() {
        page = 0;
    }

    public final int getPage() {
        return page;
    }

    /**
     * Shows the given page, or the one after it when next is true.
     */
    public final void showPage(int page, boolean next) {
        this.page = next ? page + 1 : page;
    }

    /**
     * No page content ships: a page is a cleared screen.
     */
    public final void drawPage(Graphics g) {
        GameUtil.clearScreen(g, 0);
    }
}
