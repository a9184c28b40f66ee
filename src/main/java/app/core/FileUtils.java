/*
 * Static helpers used across the app: integer percentages, saving and loading strings through
 * StringStore under a store name, showing a timed Alert on player.display, shuffling an int array
 * in place, and picking the last file-system root.
 */
package app.core;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import galriNix.player;

import app.fs.FileSystem;

public final class FileUtils {

  /**
   * Divides before multiplying, so the result is truncated to whole hundredths of total:
   * percentOf(50, 250) gives 250/100 = 2, times 50 = 100.
   */
  public static long percentOf(int percent, long total) {
    return total / 100L * percent;
  }

  public static void saveString(String text, String storeName) {
    StringStore store = new StringStore(storeName);
    store.saveString(text);
  }

  public static void saveStrings(String[] lines, String storeName) {
    StringStore store = new StringStore(storeName);
    store.saveStrings(lines);
  }

  public static void showAlert(String title, String text, int timeout, AlertType type) {
    Alert alert = new Alert(title, text, null, type);
    alert.setTimeout(timeout);
    player.display.setCurrent(alert);
  }

  public static String[] loadStrings(String storeName) {
    return new StringStore(storeName).loadStrings();
  }

  public static void shuffle(int[] values) {
    // Arrays of length 0, 1 or 2 are left unchanged.
    if (values.length <= 2) {
      ;
    } else {
      Random random = new Random();

      // swaps each element with a random one at or below its own index, so every order is
      // equally likely
      for(int i = 0; i < values.length; ++i) {
        int j = random.nextInt(i + 1);
        if (j != i) {
          int swap = values[i];
          values[i] = values[j];
          values[j] = swap;
        }
      }

    }
  }

  public static String getLastRoot(int ignored) {
    String[] roots = TextUtil.toStringArray(FileSystem.listRoots());
    return roots[roots.length - 1];
  }
}
