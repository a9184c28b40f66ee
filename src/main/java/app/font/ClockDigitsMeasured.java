/*
 * Measures and draws time strings from the second skin digit strip; measure returns the same total
 * advance that drawTime moves across, gaps included.
 */
package app.font;

import app.core.SkinLoader;

import javax.microedition.lcdui.Graphics;

public final class ClockDigitsMeasured {
   private static byte fallbackWidth = 20;

   public static int measure(String timeText) {
      timeText = timeText.toUpperCase();
      int totalWidth = 0;
      int length = timeText.length();

      for(int i = 0; i < length; ++i) {
         try {
            int index = "1234567890:".indexOf(timeText.charAt(i));
            // Example: a '1' 12 wide and a ':' 6 wide measure 12+4+6+4 = 28, with the trailing gap
            // counted. Any character not in the set, '-' included, adds 20.
            totalWidth += SkinLoader.timeFontWidths2[index + 1] - SkinLoader.timeFontWidths2[index];
         } catch (Exception e) {
            totalWidth += fallbackWidth;
         }

         // measure counts the same four pixels of gap per character that drawTime advances.
         totalWidth += 4;
      }

      return totalWidth;
   }

   public static void drawTime(Graphics g, String timeText, int startX, int startY, byte alignMode) {
      measure(timeText = timeText.toUpperCase());
      int length = timeText.length();

      for(int i = 0; i < length; ++i) {
         try {
            int index = "1234567890:".indexOf(timeText.charAt(i));
            // The width comes from adjacent boundaries, and the strip is shifted left by the
            // glyph's start so that slice lands at startX.
            int charWidth = SkinLoader.timeFontWidths2[index + 1] - SkinLoader.timeFontWidths2[index];
            // Clip to the single glyph inside the strip image
            g.setClip(startX, startY, charWidth, SkinLoader.timeFontImage2.getHeight());
            g.drawImage(SkinLoader.timeFontImage2, startX - SkinLoader.timeFontWidths2[index], startY, Graphics.TOP | Graphics.LEFT);
            startX += charWidth;
         } catch (Exception e) {
            startX += fallbackWidth;
            System.out.println("Error: time2 " + e);
         }

         startX += 4;
      }

   }
}
