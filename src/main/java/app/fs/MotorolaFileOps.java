/*
 * Helpers for the com.motorola.io FileConnection API, used when player.fileApiType is 2. Every
 * helper casts the caller's open connection, prints any failure and returns a fallback: an empty
 * vector, false, -1 or null. Unlike the other helper classes, listing returns bare names with no
 * prefix, and deleting a file that is already missing counts as success.
 */
package app.fs;

import app.core.TextUtil;

import com.motorola.io.FileConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;

public final class MotorolaFileOps {

  @SuppressWarnings("unchecked")
  public static Vector listNames(Connection connection) {
    Vector names = new Vector();
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        // list() takes no filter, so every entry the API reports goes into the vector that
        // TextUtil.toVector builds.
        names = TextUtil.toVector(((FileConnection)connection).list());
      } catch (IOException e) {
        System.out.println("Error: fsmotofs1 " + e);
      }
    }

    return names;
  }

  public static boolean deleteFile(Connection connection) {
    boolean deleted = false;
    if (connection != null) {
      try {
        if (((FileConnection)connection).exists()) {
          ((FileConnection)connection).delete();
          if (!((FileConnection)connection).exists()) {
            deleted = true;
          }
        } else {
          // A file that does not exist is treated as already deleted; a null connection still
          // gives false.
          deleted = true;
        }
      } catch (Exception e) {
        System.out.println("Error: fsmotorola " + e);
      }
    }

    return deleted;
  }

  public static long fileSize(Connection connection) {
    long size = -1L;
    // -1 means a null connection, a missing file or a failed lookup.
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        size = ((FileConnection)connection).fileSize();
      } catch (Exception e) {
        System.out.println("Error: fsmotorola " + e);
      }
    }

    return size;
  }

  public static long directorySize(Connection connection, boolean includeSubDirs) {
    long size = -1L;
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        size = ((FileConnection)connection).directorySize(includeSubDirs);
      } catch (Exception e) {
        System.out.println("Error: fsmotorola " + e);
      }
    }

    return size;
  }

  public static byte[] readBytes(Connection connection) {
    byte[] result = null;

    try {
      long size;
      // The array is sized from fileSize before reading. If the one read call returns fewer bytes,
      // for example 300 of 512, the result is null.
      byte[] bytes = new byte[(int)(size = ((FileConnection)connection).fileSize())];
      DataInputStream stream = ((FileConnection)connection).openDataInputStream();
      try {
        if (size != stream.read(bytes)) {
          bytes = null;
        }
      } finally {
        stream.close();
      }
      result = bytes;
    } catch (Exception e) {
      System.out.println("Error: fsmotorola " + e);
      result = null;
    }

    return result;
  }

  public static DataOutputStream createOutputStream(Connection connection) {
    DataOutputStream result = null;

    try {
      // Any existing file is deleted before create, so writes start from empty; any failure
      // returns null.
      if (((FileConnection)connection).exists()) {
        ((FileConnection)connection).delete();
      }

      ((FileConnection)connection).create();
      result = ((FileConnection)connection).openDataOutputStream();
    } catch (Exception e) {
      System.out.println("Error: fsmotorola " + e);
      result = null;
    }

    return result;
  }

  public static InputStream openInputStream(Connection connection) {
    InputStream result = null;

    try {
      result = ((FileConnection)connection).openInputStream();
    } catch (Exception e) {
      System.out.println("Error: fsjsr75 " + e);
      result = null;
    }

    return result;
  }

}
