/*
 * Gathers shared helpers: a random range, region and whole-image drawing that switch between
 * clip-based and drawRegion rendering by a game setting, resource reading, a path-keyed image
 * cache with optional XOR-encoded files, and a digit-strip number renderer. getImage passes the
 * shared cache and the game's encryption flag to loadImage. drawNumber draws each glyph through
 * drawRegion. Loaded images stay cached until clearImageCache runs. loadImage also leaves its
 * result in the static currentImage field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil
{
    private static Random random = new Random();
    public static final Font defaultFont;

    static
    {
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public static int randomInt(int a, int b)
    {
        if (a < 0 || b < 0 || a > b)
            new IllegalArgumentException();
        if (a == b)
            return a;
        // nextInt() % n lies between -(n-1) and n-1, so its absolute value plus a spans a to b.
        // For example, randomInt(3, 7) uses n = 5 and yields 3 to 7.
        return Math.abs(random.nextInt() % (b - a + 1)) + a;
    }

    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        // Without region support the part is cut out through the clip; the transform is ignored
        if (Game.getInstance().useClipDrawing())
        {
            int drawY = y, drawX = x;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // Anchors are MIDP Graphics bit sums, such as 33 for BOTTOM|HCENTER and 40 for
            // BOTTOM|RIGHT, and here they are turned into a top-left corner by hand. Any other
            // value, including 0, leaves x and y as the top-left corner.
            switch (anchor)
            {
                case 3:
                    drawX -= width / 2;
                    drawY -= height / 2;
                    break;

                case 6:
                    drawY -= height / 2;
                    break;

                case 10:
                    drawX -= width;
                    drawY -= height / 2;
                    break;

                case 17:
                    drawX -= width / 2;
                    break;

                case 24:
                    drawX -= width;
                    break;

                case 33:
                    drawX -= width / 2;
                    drawY -= height;
                    break;

                case 36:
                    drawY -= height;
                    break;

                case 40:
                    drawX -= width;
                    drawY -= height;
                    break;
            }
            // The clip is set to the target rectangle and the whole image is shifted back by the
            // source offset, so only the wanted part shows. Anchor 33 at (100, 200) with a 40x50
            // frame clips (80, 150, 40, 50). The previous clip is restored afterwards.
            g.setClip(drawX, drawY, width, height);
            g.drawImage(image, drawX - srcX, drawY - srcY, 0);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        } else
        {
            g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
            return;
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor)
    {
        // Clip mode uses the plain drawImage. Otherwise the whole image is drawn as one region
        // with no transform.
        if (Game.getInstance().useClipDrawing())
            g.drawImage(image, x, y, anchor);
        else
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
    }

    private static byte[] readResource(String s)
    {
        InputStream inputstream = s.getClass().getResourceAsStream(s);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        int i;
        try
        {
            // Reads one byte at a time until read returns -1. A read error becomes a
            // RuntimeException that carries the path.
            do
            {
                try
                {
                    i = inputstream.read();
                }
                catch(IOException ioexception)
                {
                    throw new RuntimeException("[" + s + "]没找到" + ioexception.getMessage());
                }
                if(i >= 0)
                    bytearrayoutputstream.write(i);
            }
            while(i >= 0);
        }
        finally
        {
            // The stream is closed whether the read ends or fails.
            try
            {
                inputstream.close();
            }
            catch(IOException ioexception) { }
        }
        return bytearrayoutputstream.toByteArray();
    }
 /**
  * Image cache keyed by path. The 2 is only the initial capacity.
  */
 private static final Hashtable imageCache = new Hashtable(2);

 public static final Image getImage(String fileName) {
     return loadImage(imageCache, fileName, Game.getInstance().isImageEncrypted());
 }
    /**
     * Holds the latest result of loadImage and is overwritten by each call.
     */
    private static Image currentImage = null;

    private static Image loadImage(Hashtable cache, String path, boolean encrypted)
    {
        currentImage = (Image)cache.get(path);
        // Only a cache miss loads from a file, and a hit returns the stored image.
        if(currentImage == null)
            if(encrypted)
            {
                String pathCopy = path;
                byte data[] = readResource(path);
                // The first four bytes are the XOR key for the rest of the file
                byte key[] = new byte[4];
                System.arraycopy(data, 0, key, 0, key.length);
                byte keyBytes[] = key;
                byte buffer[] = data;
                int payloadLength = data.length - 4;
                int keyLength = keyBytes.length;
                int blocks = payloadLength / keyLength;
                int remainder = payloadLength % keyLength;
                int processed = 0;
                // Payload byte k is XORed in place with key[k % 4]. With 10 payload bytes there
                // are 2 full blocks and a remainder of 2.
                for(int block = 0; block < blocks; block++)
                {
                    for(int idx = 0; idx < keyLength; idx++)
                        buffer[4 + block * keyLength + idx] ^= keyBytes[idx];

                }
                if(remainder > 0)
                {
                    for(int idx = 0; idx < remainder; idx++)
                        buffer[4 + blocks * keyLength + idx] ^= keyBytes[idx];

                }
                // The decoded image data starts after the four key bytes.
                currentImage = Image.createImage(data, key.length, data.length - key.length);
                cache.put(path, currentImage);
                if(currentImage == null)
                {
                    try
                    {
                        currentImage = Image.createImage(path);
                    }
                    catch(IOException ioexception)
                    {
                        System.out.println((new StringBuffer("找不到文件[")).append(path).append("]").toString());
                    }
                    cache.put(path, currentImage);
                }
            } else
            {
                try
                {
                    // A missing plain image prints a message and returns null without caching it,
                    // so the next call tries the file again.
                    currentImage = Image.createImage(path);
                    cache.put(path, currentImage);
                }
                catch(IOException ioexception1)
                {
                    System.out.println((new StringBuffer("找不到文件[")).append(path).append("]").toString());
                }
            }
        return currentImage;
    }

    public static final void clearImageCache()
    {
        // After clearing, the next getImage call for each path loads its file again.
        if(imageCache != null)
            imageCache.clear();
    }

    /**
     * True when value and flags share at least one set bit.
     */
    public static final boolean hasFlag(int value, int flags)
    {
        if((value & flags) != 0)
            return true;
        return false;
    }

    public static final void clearScreen(Graphics g, int i)
    {
        g.setColor(0);
        // Leaves the clip covering the full screen and the color set to black for whatever is
        // drawn next.
        g.setClip(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
        g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
    }

    public static final void drawNumber(Graphics g, Image image, boolean flag, int value, int x, int y, int ignored)
    {
        int digits[] = null;
        int number = value;
        if(number < 0)
        {
            // A negative value gets one extra leading slot for the minus glyph, and its digits
            // fill the rest from the right, so -42 gives {10, 4, 2}.
            int absolute = -number;
            String s = String.valueOf(absolute);
            int length = s.toCharArray().length + 1;
            digits = new int[length];
            // Glyph 10 of the strip is the minus sign
            digits[0] = 10;
            for(int idx = digits.length - 1; idx > 0; idx--)
            {
                digits[idx] = absolute % 10;
                absolute /= 10;
            }

        } else
        {
            String s1 = String.valueOf(number);
            digits = new int[s1.toCharArray().length];
            // Digits fill from the right by repeated %10 and /10, so 305 gives {3, 0, 5} and 0
            // gives {0}.
            for(int idx = digits.length - 1; idx >= 0; idx--)
            {
                digits[idx] = number % 10;
                number /= 10;
            }

        }
        int anchor = 36;
        int glyphCount = 11;
        // The strip holds 11 equal glyphs, digits 0 to 9 followed by the minus sign.
        int glyphWidth = image.getWidth() / glyphCount;
        int glyphHeight = image.getHeight();
        // Anchor 36 is BOTTOM|LEFT, so neither horizontal test fires and only y moves up by one
        // glyph height.
        if((anchor & 1) != 0)
            x -= (glyphWidth * digits.length) >> 1;
        else
        if((anchor & 8) != 0)
            x -= glyphWidth * digits.length;
        if((anchor & 0x20) != 0)
            y -= glyphHeight;
        else
        if((anchor & 2) != 0)
            y -= glyphHeight >> 1;
        for(int idx = 0; idx < digits.length; idx++)
        {
            // Each glyph is drawn with anchor 0 at a top-left x that moves one glyph width right
            // per digit.
            digits[idx] %= glyphCount;
            drawRegion(g, image, glyphWidth * digits[idx], 0, glyphWidth, glyphHeight, 0, x, y, 0);
            x += glyphWidth;
        }

    }

}
