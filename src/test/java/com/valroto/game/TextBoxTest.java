/*
 * Tests how TextBox splits lines, keeps scrolling in bounds and clips painting, using the default
 * font from a booted MIDlet. Line lists are read from the private lines field by reflection. Box
 * sizes are given in font measurements, so the results do not depend on the emulator's font
 * metrics.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameUtil;
import unnamed.TextBox;

public class TextBoxTest {
    private static Font font;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        font = GameUtil.defaultFont;
    }

    private static Vector lines(TextBox box) throws Exception {
        return (Vector) get(box, "lines");
    }

    @Test
    public void linesBreakAtNewlinesAndWithAutoWrapAtTheBoxWidth() throws Exception {
        TextBox box = new TextBox();
        String text = "一二三四五六七\n八";
        // The width fits exactly three of these characters, yet without auto-wrap only the newline
        // splits the text, giving two lines.
        box.setText(text, font, 0, 0, font.stringWidth("一二三"), 100, 0);
        assertEquals(2, lines(box).size());
        // Turning wrap on re-splits the text already set, with no second setText: the seven
        // characters become 3, 3 and 1, then the line after the newline follows.
        box.setAutoWrap(true);
        assertEquals("一二三", lines(box).elementAt(0));
        assertEquals("四五六", lines(box).elementAt(1));
        assertEquals("七", lines(box).elementAt(2));
        assertEquals("八", lines(box).elementAt(3));
    }

    @Test
    public void scrollingStaysBetweenTheTopAndTheLastFullBoxAndPaintShowsOnlyWhatFits() throws Exception {
        TextBox box = new TextBox();
        // Five one-character lines go into a box two font heights tall, so only two lines show at
        // a time.
        box.setText("1\n2\n3\n4\n5", font, 0, 0, 50, font.getHeight() * 2, 0);
        box.setColor(0xffffff);
        assertFalse(box.canScrollUp());
        // More scrolls than there are lines; canScrollDown being false afterwards shows scrolling
        // stops at the end.
        for (int i = 0; i < 5; i++) {
            box.scrollDown();
        }
        assertFalse(box.canScrollDown());
        assertTrue(box.canScrollUp());
        // The image is twice the box height, so white in its lower half would mean painting
        // spilled below the box.
        Image image = Image.createImage(50, font.getHeight() * 4);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 50, font.getHeight() * 4);
        box.paint(g);
        int[] rgb = new int[50 * font.getHeight() * 4];
        image.getRGB(rgb, 0, 50, 0, 0, 50, font.getHeight() * 4);
        boolean inBox = false, below = false;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == 0xffffff) {
                // getRGB stores rows one after another, so indexes in the first half of rgb belong
                // to the top half of the image.
                inBox |= i < rgb.length / 2;
                below |= i >= rgb.length / 2;
            }
        }
        assertTrue(inBox);
        assertFalse(below);
        box.scrollUp();
        assertTrue(box.canScrollDown());
        // reset brings the scroll back to the top, so scrolling up is no longer possible.
        box.reset();
        assertFalse(box.canScrollUp());
    }
}
