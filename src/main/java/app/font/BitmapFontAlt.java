/*
 * Same font loader and renderer as the other full-size font. Here the tint is taken from the first
 * line of the parameter file instead of the second. load fills static tables of widths, left edges
 * and glyph images from a strip image and a width list, and it reads these from built-in resources
 * or from a skin folder. drawText then reads those tables, so load has to be called first. The 162
 * slots cover characters 32 to 127, codes 1025 and 1105, and codes 1040 to 1103.
 */
package app.font;

import app.core.ImageUtil;
import app.core.SkinLoader;
import app.core.TextUtil;
import app.fs.FileSystem;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFontAlt {
   private static int[] glyphX = new int[162];
   /**
    * Width of each glyph in pixels, indexed by remapped character code minus 32.
    */
   private static int[] glyphWidth = new int[162];
   /**
    * Glyph images cut in file order; it can hold fewer than 162 entries if loading stopped early.
    */
   private static Vector<Image> glyphImages = new Vector<Image>();
   /**
    * Height of the font strip and of each glyph.
    */
   public static int glyphHeight;

   public static void load(String skinFolder) {
      Image fontImage;
      FileSystem fsParam;
      String[] paramLines;
      String colorHex;
      // The no-skin marker picks the built-in resources; otherwise the argument names a skin
      // folder.
      if (skinFolder.equals(SkinLoader.noSkinMarker)) {
         try {
            fsParam = new FileSystem("/font/fontparam.txt");
            paramLines = TextUtil.toStringArray(TextUtil.splitBytes(fsParam.readResource(), '\n'));
            // Fewer than two lines replaces the array with the single value ffffff, which is
            // enough for reading index 0.
            if (paramLines.length < 2) {
               paramLines = new String[]{"ffffff"};
            }

            // First line parsed as base 16, so "00ff00" gives 0x00FF00.
            colorHex = paramLines[0];
            fontImage = ImageUtil.tintImage(ImageUtil.loadImage("/font/font2.png"), Integer.parseInt(colorHex, 16));
            InputStream letterStream = Class.forName("javax.microedition.lcdui.Graphics").getResourceAsStream("/font/font2.txt");
            glyphHeight = fontImage.getHeight();
            String tempNumber = "";
            int maxLetters = 0;
            int currentX = 0;
            glyphImages.removeAllElements();

            // The width file lists glyph widths separated by ',' or '\0'; glyphs sit side by side in the image
            while(true) {
               if (maxLetters >= 162) {
                  letterStream.close();
                  return;
               }

               int charCode;
               // Example: "4,7," cuts a 4-pixel glyph at x 0 and a 7-pixel glyph at x 4.
               if ((charCode = letterStream.read()) != -1) {
                  if ((char)charCode != ',' && (char)charCode != 0) {
                     tempNumber += (char)charCode;
                  } else {
                     glyphX[maxLetters] = currentX;
                     // Any non-digit between separators makes parseInt throw, and loading stops
                     // with the glyphs read so far.
                     glyphWidth[maxLetters] = Integer.parseInt(tempNumber);
                     glyphImages.addElement(Image.createImage(fontImage, currentX, 0, glyphWidth[maxLetters], glyphHeight, 0));
                     currentX += glyphWidth[maxLetters];
                     tempNumber = "";
                     ++maxLetters;
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("" + e);
         }
      } else {
         InputStream fontStream = null;
         try {
            fsParam = new FileSystem(SkinLoader.skinPath + skinFolder + "/fontparam.txt");
            paramLines = TextUtil.toStringArray(TextUtil.splitBytes(fsParam.readBytes(), '\n'));
            // In the skin branch the fallback keeps two entries, and index 0 is read as the tint.
            if (paramLines.length < 2) {
               paramLines = new String[]{"ffffff", "ffffff"};
            }

            colorHex = paramLines[0];
            // A null image loads the built-in font instead.
            if ((fontImage = ImageUtil.tintImage(ImageUtil.loadFileImage(SkinLoader.skinPath + skinFolder + "/font2.png"), Integer.parseInt(colorHex, 16))) == null) {
               load(SkinLoader.noSkinMarker);
               return;
            }

            FileSystem fsFont = new FileSystem(SkinLoader.skinPath + skinFolder + "/font2.txt");
            // The stream is released by closeStream and reset either when the loop ends or in the
            // catch.
            fontStream = fsFont.openInputStream();
            glyphHeight = fontImage.getHeight();
            String tempSize = "";
            int numChars = 0;
            int xPos = 0;
            int b = 0;
            glyphImages.removeAllElements();

            // Loading stops after 162 widths or at the end of the file, whichever comes first.
            while(true) {
               if (numChars >= 162 || b == -1) {
                  FileSystem.closeStream(fontStream);
                  FileSystem.reset();
                  return;
               }

               // Digits still pending at end of file are discarded, since a width is stored only
               // when a separator follows it.
               if ((b = fontStream.read()) != -1) {
                  if ((char)b != ',' && (char)b != 0) {
                     tempSize += (char)b;
                  } else {
                     glyphX[numChars] = xPos;
                     // A negative or oversized width makes createImage throw, which ends loading.
                     glyphWidth[numChars] = Integer.parseInt(tempSize);
                     glyphImages.addElement(Image.createImage(fontImage, xPos, 0, glyphWidth[numChars], glyphHeight, 0));
                     xPos += glyphWidth[numChars];
                     tempSize = "";
                     ++numChars;
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("" + e);
            if (fontStream != null) {
               FileSystem.closeStream(fontStream);
            }
            FileSystem.reset();
         }
      }
   }

   /**
    * Draws str from (x, y), moving right by each glyph's width plus a one-pixel gap.
    */
   public static void drawText(Graphics g, String str, int x, int y) {
      char[] characters = new char[str.length()];
      str.getChars(0, str.length(), characters, 0);
      int xPosition = x;

      for(int i = 0; i < characters.length; ++i) {
         try {
            int ch;
            // Map Cyrillic letters into the glyph table after the ASCII range
            if ((ch = characters[i]) >= 128) {
               if (ch == 1025) {
                  ch = 128;
               } else if (ch == 1105) {
                  ch = 129;
               } else if (ch >= 1040 && ch <= 1103) {
                  ch = ch - 1040 + 130;
               }
            }

            // Example: 'A' (65) becomes index 33 and code 1103 becomes index 161. Control
            // characters and codes that are not remapped go out of range, and that character is
            // skipped with no advance.
            ch -= 32;
            int charWidth = glyphWidth[ch];
            g.drawImage(glyphImages.elementAt(ch), xPosition, y, 0);
            xPosition += charWidth + 1;
         } catch (Exception e) {
         }
      }

   }
}
