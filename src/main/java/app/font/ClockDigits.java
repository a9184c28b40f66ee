/*
 * Draws a time string from a skin's digit strip, clipping to each glyph so only that slice of the
 * strip shows, with two pixels between glyphs.
 */
package app.font;

import app.core.SkinLoader;

import javax.microedition.lcdui.Graphics;

public final class ClockDigits {
   private static byte fallbackWidth = 10;

   public static void drawTime(Graphics g, String timeText, int startX, int startY) {
      timeText = timeText.toUpperCase();
      int length = timeText.length();

      for(int i = 0; i < length; ++i) {
         try {
            int index = "1234567890:-".indexOf(timeText.charAt(i));
            // Glyph i spans boundaries i to i+1. With boundaries 0, 8, 17, '2' (index 1) is 9 wide
            // and the strip is drawn shifted left by 8. A character outside the set throws and
            // advances 10 pixels.
            int charWidth = SkinLoader.timeFontWidths1[index + 1] - SkinLoader.timeFontWidths1[index];
            // Clip to the single glyph inside the strip image
            g.setClip(startX, startY, charWidth, SkinLoader.timeFontImage1.getHeight());
            g.drawImage(SkinLoader.timeFontImage1, startX - SkinLoader.timeFontWidths1[index], startY, Graphics.TOP | Graphics.LEFT);
            startX += charWidth;
         } catch (Exception e) {
            startX += fallbackWidth;
            System.out.println("Error: time1 " + e);
         }

         startX += 2;
      }

   }
}
