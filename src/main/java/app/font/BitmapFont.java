/*
 * Loads a proportional bitmap font and draws strings with it. The font comes from a horizontal
 * strip image and a list of glyph widths, and the strip is tinted with a hex value read from a
 * parameter file. load fills the shared static tables (per-glyph width, left edge and cut-out
 * image) from either built-in resources or a skin folder, and drawText reads them, so load must
 * run before any text is drawn. The 162 slots hold characters 32 to 127, then codes 1025 and 1105,
 * then codes 1040 to 1103.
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

public final class BitmapFont {
   private static int[] glyphX = new int[162];
   /**
    * Width in pixels of each glyph, indexed by character code minus 32 after the remapping in
    * drawText.
    */
   private static int[] glyphWidth = new int[162];
   /**
    * Glyph images in file order; the element count is how many widths were read, which can be
    * fewer than 162.
    */
   private static Vector<Image> glyphImages = new Vector<Image>();
   /**
    * Height of the strip image, used as the height of every glyph cut from it.
    */
   public static int glyphHeight;

   public static void load(String skinFolder) {
      Image fontImage;
      FileSystem fsParam;
      String[] paramLines;
      String colorHex;
      // The no-skin marker selects the built-in resources; any other value names a folder under
      // the skin path.
      if (skinFolder.equals(SkinLoader.noSkinMarker)) {
         try {
            fsParam = new FileSystem("/font/fontparam.txt");
            paramLines = TextUtil.toStringArray(TextUtil.splitBytes(fsParam.readResource(), '\n'));
            // A parameter file with fewer than two lines falls back to the hex value ffffff.
            if (paramLines.length < 2) {
               paramLines = new String[]{"ffffff", "ffffff"};
            }

            // The tint is the second line parsed as base 16, so "ff8000" gives 0xFF8000; anything
            // that is not plain hex throws and aborts loading.
            colorHex = paramLines[1];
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
               // A width is stored only once a separator follows it: "5,6,7," yields glyphs at x
               // 0, 5 and 11 with widths 5, 6 and 7.
               if ((charCode = letterStream.read()) != -1) {
                  if ((char)charCode != ',' && (char)charCode != 0) {
                     tempNumber += (char)charCode;
                  } else {
                     glyphX[maxLetters] = currentX;
                     // A non-digit such as a line break makes parseInt throw, which ends loading
                     // with only the glyphs read so far.
                     glyphWidth[maxLetters] = Integer.parseInt(tempNumber);
                     // With transform 0 the region is copied unrotated; a width that runs past the
                     // strip's right edge makes createImage throw.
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
            if (paramLines.length < 2) {
               paramLines = new String[]{"ffffff", "ffffff"};
            }

            colorHex = paramLines[1];
            // A missing skin image loads the built-in font instead.
            if ((fontImage = ImageUtil.tintImage(ImageUtil.loadFileImage(SkinLoader.skinPath + skinFolder + "/font2.png"), Integer.parseInt(colorHex, 16))) == null) {
               load(SkinLoader.noSkinMarker);
               return;
            }

            FileSystem fsFont = new FileSystem(SkinLoader.skinPath + skinFolder + "/font2.txt");
            // openInputStream opens the connection; both are released at the end of the loop or
            // in the catch.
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

               // At end of file, digits not yet followed by a separator are dropped, so the last
               // width needs a trailing separator.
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
            System.out.println("" + e);
            if (fontStream != null) {
               FileSystem.closeStream(fontStream);
            }
            FileSystem.reset();
         }
      }
   }

   /**
    * Draws str with its top-left corner at (x, y), advancing each glyph's width plus one pixel of
    * gap.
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

            // Example: code 1040 becomes 130 and then index 98, and a space becomes index 0. Codes
            // below 32 or codes that are not remapped give an index outside the tables, and the
            // exception skips that character without moving the pen.
            ch -= 32;
            int charWidth = glyphWidth[ch];
            // Anchor 0 places the glyph image by its top-left corner.
            g.drawImage(glyphImages.elementAt(ch), xPosition, y, 0);
            xPosition += charWidth + 1;
         } catch (Exception e) {
         }
      }

   }
}
