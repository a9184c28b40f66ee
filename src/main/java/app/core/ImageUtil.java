/*
 * Helpers that build MIDP images: one recolours the black pixels of an image, and two load an
 * image from a file or from a bundled resource. Each returns null when it has no image to give.
 */
package app.core;

import javax.microedition.lcdui.Image;

import app.fs.FileSystem;

public final class ImageUtil {

    public static Image tintImage(Image pic, int color1) {
        if (pic != null) {
            int[] rgb = new int[pic.getWidth() * pic.getHeight()];
            pic.getRGB(rgb, 0, pic.getWidth(), 0, 0, pic.getWidth(), pic.getHeight());
            for (int i = 0; i < rgb.length; i++) {
                // black pixels take the given colour, every other pixel loses its alpha
                int pixel;
                if ((pixel = rgb[i] & 0xffffff) == 0) {
                    // Subtracting 16777216 sets the top byte to 0xFF when color1 has none, so
                    // 0x00FF00 gives 0xFF00FF00, an opaque green.
                    pixel = color1 - 16777216;
                }
                rgb[i] = pixel;
            }
            // processAlpha is true, so pixels whose alpha was zeroed become fully transparent.
            return Image.createRGBImage(rgb, pic.getWidth(), pic.getHeight(), true);
        }
        return null;
    }

    public static Image loadFileImage(String path) {
        Image i = null;
        FileSystem f = null;
        // A missing file gives null. Errors from readBytes and createImage are not caught here.
        if ((f = new FileSystem(path)).exists()) {
            byte[] b;
            i = Image.createImage(b = f.readBytes(), 0, b.length);
        }
        return i;
    }

    public static Image loadImage(String path) {
        Image i = null;
        try {
            i = Image.createImage(path);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Error: imageconvert ").append(ex).toString());
        }
        return i;
    }
}
