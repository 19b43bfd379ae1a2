/*
 * Simulates an interruption by putting a plain Form in front of the game canvas. Music must stop,
 * and a red pause text must appear once the canvas returns. Any key then resumes the music and the
 * screen left at state 3.
 */
package com.valroto.game;

import static com.valroto.game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SystemPauseTest {
    /**
     * True when red text shows in the middle of the screen.
     */
    private static boolean pauseTextShown() {
        for (int y = 160; y < 180; y++) {
            for (int x = 80; x < 160; x++) {
                // Red must be above 0x80 with zero green and blue: 0xc00000 passes, while 0x800000
                // and 0xff0101 fail; only a band in the middle of the screen is scanned.
                if (pixel(x, y) >> 16 > 0x80 && (pixel(x, y) & 0xffff) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void hidingTheCanvasPausesAndAnyKeyResumesWithTheMusic() throws Exception {
        bootMenu(SOFT_LEFT);
        assertTrue(musicPlaying());
        Display phone = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Displayable canvas = phone.getCurrent();
        phone.setCurrent(new Form("call"));
        waitFor(() -> !musicPlaying());
        phone.setCurrent(canvas);
        waitFor(() -> pauseTextShown());
        press('9');
        waitFor(() -> musicPlaying());
        waitFor(() -> pixel(75, 262) == colour("/itembg.png"));
        assertEquals(3, state());
    }
}
