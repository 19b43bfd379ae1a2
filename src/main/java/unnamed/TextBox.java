package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in a box. Lines break at '\n' and, with auto wrap on, at the box width. paint draws the
 * lines that fit the box height, from the scroll position down.
 */
public class TextBox {
    private String text = "";
    private Font font = GameUtil.defaultFont;
    private int x;
    private int y;
    private int width;
    private int height;
    private int color = 0;
    /**
     * 0 left, 2 centred.
     */
    private int alignment = 0;
    private int mode = 0;
    private boolean autoWrap = false;
    private Vector lines = new Vector();
    /**
     * Index of the first line shown.
     */
    private int scroll = 0;

    public void setText(String text, Font font, int x, int y, int width, int height, int firstLine) {
        this.text = text;
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scroll = firstLine;
        layout();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Sets the font style (Font.STYLE_BOLD is 1) of the text set last.
     */
    public void setStyle(byte style) {
        this.font = Font.getFont(font.getFace(), style, font.getSize());
        layout();
    }

    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
        layout();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clear() {
        this.text = "";
        this.scroll = 0;
        layout();
    }

    public void reset() {
        this.scroll = 0;
    }

    public boolean canScrollUp() {
        return scroll > 0;
    }

    public boolean canScrollDown() {
        return scroll + height / font.getHeight() < lines.size();
    }

    public void scrollUp() {
        if (canScrollUp()) {
            scroll--;
        }
    }

    public void scrollDown() {
        if (canScrollDown()) {
            scroll++;
        }
    }

    public void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        int lineY = y;
        for (int i = scroll; i < lines.size() && lineY + font.getHeight() <= y + height; i++) {
            if (alignment == 2) {
                g.drawString((String) lines.elementAt(i), x + width / 2, lineY, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString((String) lines.elementAt(i), x, lineY, Graphics.TOP | Graphics.LEFT);
            }
            lineY += font.getHeight();
        }
    }

    /**
     * Splits the text into lines: at every '\n', and with auto wrap also before the character that
     * would pass the box width.
     */
    private void layout() {
        lines.removeAllElements();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (autoWrap && i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
    }
}
