/*
 * Loads the small untinted bitmap font, then draws and measures strings with it. load cuts glyphs
 * from a strip image using a width list, taken from built-in resources or a skin folder, into
 * shared static tables. drawText and measureText both read those tables with the same character
 * remapping, so measureText gives the span that drawText covers. The 162 slots hold characters 32
 * to 127, codes 1025 and 1105, and codes 1040 to 1103.
 */
package app.font;

import app.core.ImageUtil;
import app.core.SkinLoader;
import app.fs.FileSystem;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmallBitmapFont {
   private static int[] glyphX = new int[162];
   /**
    * Per-glyph width in pixels, indexed by remapped character code minus 32.
    */
   private static int[] glyphWidth = new int[162];
   /**
    * Glyph images in file order; it may hold fewer than 162 if loading stopped early.
    */
   private static Vector<Image> glyphImages = new Vector<Image>();
   /**
    * Height of the strip image, shared by every glyph.
    */
   public static int glyphHeight;

   public static void load(String skinFolder) {
      Image fontImage;
      // The no-skin marker selects the built-in files; any other value is a folder under the skin
      // path.
      if (skinFolder.equals(SkinLoader.noSkinMarker)) {
         try {
            fontImage = ImageUtil.loadImage("/font/font1.png");
            InputStream letterStream = Class.forName("javax.microedition.lcdui.Graphics").getResourceAsStream("/font/font1.txt");
            glyphHeight = fontImage.getHeight();
            String tempNumber = "";
            int maxLetters = 0;
            int currentX = 0;
            glyphImages.removeAllElements();

            // The width file lists glyph widths separated by ',' or '\0'; glyphs sit side by side in the image
            while(true) {
               if (maxLetters >= 162) {
                  letterStream.close();
                  break;
               }

               int charCode;
               // Example: "3,5," cuts a 3-pixel glyph at x 0 and a 5-pixel glyph at x 3; a width
               // is stored only when a separator follows it.
               if ((charCode = letterStream.read()) != -1) {
                  if ((char)charCode != ',' && (char)charCode != 0) {
                     tempNumber += (char)charCode;
                  } else {
                     glyphX[maxLetters] = currentX;
                     // A non-digit between separators makes parseInt throw and stops loading with
                     // the glyphs read so far.
                     glyphWidth[maxLetters] = Integer.parseInt(tempNumber);
                     // Transform 0 copies the region as is; a region past the strip's edge makes
                     // createImage throw.
                     glyphImages.addElement(Image.createImage(fontImage, currentX, 0, glyphWidth[maxLetters], glyphHeight, 0));
                     currentX += glyphWidth[maxLetters];
                     tempNumber = "";
                     ++maxLetters;
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("Error: font1 " + e);
         }
      } else {
         InputStream fontStream = null;
         try {
            fontImage = ImageUtil.loadFileImage(SkinLoader.skinPath + skinFolder + "/font1.png");
            // A missing skin image loads the built-in font instead.
            if (fontImage == null) {
               load(SkinLoader.noSkinMarker);
               return;
            }

            FileSystem fsFont = new FileSystem(SkinLoader.skinPath + skinFolder + "/font1.txt");
            // openInputStream opens the connection; the end of the loop and the catch release
            // both with closeStream and reset.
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
                  break;
               }

               // At end of file, digits with no following separator are dropped, so the last width
               // needs a trailing separator.
               if ((b = fontStream.read()) != -1) {
                  if ((char)b != ',' && (char)b != 0) {
                     tempSize += (char)b;
                  } else {
                     glyphX[numChars] = xPos;
                     glyphWidth[numChars] = Integer.parseInt(tempSize);
                     glyphImages.addElement(Image.createImage(fontImage, xPos, 0, glyphWidth[numChars], glyphHeight, 0));
                     xPos += glyphWidth[numChars];
                     tempSize = "";
                     ++numChars;
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("Error: font1 " + e);
            if (fontStream != null) {
               FileSystem.closeStream(fontStream);
            }
            FileSystem.reset();
         }
      }
   }

   /**
    * Draws str from (x, y), each glyph advancing its width plus one pixel.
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

            // Example: code 1025 becomes 128 and then index 96. Codes below 32 or codes that are
            // not remapped give an out-of-range index; the exception is logged and the character
            // is skipped without advancing.
            ch -= 32;
            int charWidth = glyphWidth[ch];
            g.drawImage(glyphImages.elementAt(ch), xPosition, y, 0);
            xPosition += charWidth + 1;
         } catch (Exception e) {
            System.out.println("Error: font1 " + e);
         }
      }

   }

   /**
    * Returns the pixel width drawText covers for str, using the same remapping and the same
    * one-pixel gaps.
    */
   public static int measureText(String str) {
      int totalWidth = 0;
      char[] characters = str.toCharArray();

      for(int i = 0; i < characters.length; ++i) {
         try {
            int ch;
            if ((ch = characters[i]) >= 128) {
               if (ch == 1025) {
                  ch = 128;
               } else if (ch == 1105) {
                  ch = 129;
               } else if (ch >= 1040 && ch <= 1103) {
                  ch = ch - 1040 + 130;
               }
            }

            ch -= 32;
            // Out-of-range characters throw here and add nothing, just as drawText skips them.
            totalWidth += glyphWidth[ch] + 1;
         } catch (Exception e) {
         }
      }

      // Removes the gap after the last glyph: widths 3 and 5 give 3+1+5+1-1 = 9, and an empty
      // string gives -1.
      return totalWidth - 1;
   }
}
