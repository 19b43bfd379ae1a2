package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * 游戏设置：单例，由 GameMidlet.old_init 设置，各界面读取。
 */
public class Game {
    private static Game instance = null;
    /**
     * The one music player.
     */
    private static final Sound sound = new Sound();
    /**
     * MicroEmulator's key codes in the order Keys reads them: left, right, up, down, fire,
     * soft-left, soft-right, clear, star.
     */
    private static final int[] keyCodes = {-3, -4, -1, -2, -5, -6, -7, -8, Canvas.KEY_STAR};
    private int screenWidth;
    private int screenHeight;
    private boolean landscape;
    private boolean mixedFonts;
    private int lineSpacing;
    private boolean verticalCenter;
    private int maxTextWidth;
    private String helpText = "";
    private String serviceInfo = "";
    private String storeName;
    private int fontColorStyle;
    private Font font = GameUtil.defaultFont;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public static Sound getSound() {
        return sound;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getCenterX() {
        return screenWidth >> 1;
    }

    /**
     * The title image is anchored at its centre, so its x is the screen centre.
     */
    public int getTitleX() {
        return getCenterX();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setMixedFonts(boolean mixedFonts) {
        this.mixedFonts = mixedFonts;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setVerticalCenter(boolean verticalCenter) {
        this.verticalCenter = verticalCenter;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * Nothing sets an about text of its own: About shows the service info.
     */
    public String getAboutText() {
        return serviceInfo;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setFontColorStyle(int fontColorStyle) {
        this.fontColorStyle = fontColorStyle;
    }

    public void setDefaultFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public boolean isSoftKeysSwapped() {
        return false;
    }

    public int[] getKeyCodes() {
        return keyCodes;
    }

    public boolean usesBackBuffer() {
        return false;
    }

    public boolean usesPointerEvents() {
        return false;
    }

    /**
     * MIDP 2 has drawRegion, so regions are never cut out through the clip.
     */
    public boolean useClipDrawing() {
        return false;
    }

    /**
     * Resources ship as plain PNG files.
     */
    public boolean isImageEncrypted() {
        return false;
    }

    /**
     * 0 turns the forced garbage collection off.
     */
    public long getGcThreshold() {
        return 0L;
    }

    /**
     * Milliseconds a frame of the game loop lasts.
     */
    public long getFrameDelay() {
        return 50L;
    }
}
