/*
 * Mirrors the JSR-75 helpers for the com.motorola.io.file FileConnection API, used when
 * player.fileApiType is 3. Sizes fall back to -1, listings to an empty vector, and streams and
 * byte arrays to null, with each failure printed. There is no delete helper here, and the caller
 * opens and closes the connection.
 */
package app.fs;

import app.core.TextUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;

public final class MotoFs2FileOps {

  public static long fileSize(Connection connection) {
    // A null connection or a missing file gives -1 without calling fileSize.
    long size = -1L;
    if (connection != null && ((com.motorola.io.file.FileConnection)connection)
        .exists()) {
      try {
        size = ((com.motorola.io.file.FileConnection)connection).fileSize();
      } catch (IOException e) {
        System.out.println("Error: fsmotofs2 " + e);
      }
    }

    return size;
  }

  public static long directorySize(Connection connection, boolean includeSubDirs) {
    long size = -1L;
    // includeSubDirs is passed straight through; a null connection or a missing directory gives
    // -1.
    if (connection != null && ((com.motorola.io.file.FileConnection)connection).exists()) {
      try {
        size = ((com.motorola.io.file.FileConnection)connection)
            .directorySize(includeSubDirs);
      } catch (IOException e) {
        System.out.println("Error: fsmotofs2 " + e);
      }
    }

    return size;
  }

  @SuppressWarnings("unchecked")
  public static Vector listEntries(Connection connection, String prefix, boolean includeHidden) {
    Vector entries = new Vector();
    if (connection != null && ((com.motorola.io.file.FileConnection)connection).exists()) {
      try {
        // Lists every name, hidden ones included when includeHidden is true, and hands each to
        // TextUtil.appendAll with prefix.
        TextUtil.appendAll(((com.motorola.io.file.FileConnection)connection)
            .list("*", includeHidden), entries, prefix);
      } catch (IOException e) {
        System.out.println("Error: fsmotofs2 " + e);
      }
    }

    return entries;
  }

  public static byte[] readBytes(Connection connection) {
    byte[] result = null;

    try {
      long size;
      byte[] bytes = new byte[(int)(size = ((com.motorola.io.file.FileConnection)connection).fileSize())];
      DataInputStream stream = ((com.motorola.io.file.FileConnection)connection).openDataInputStream();
      try {
        // Null unless one read returns exactly fileSize bytes, for example 4096 of 4096. The
        // stream closes in the finally block either way.
        if (size != stream.read(bytes)) {
          bytes = null;
        }
      } finally {
        stream.close();
      }
      result = bytes;
    } catch (Exception e) {
      System.out.println("Error: fsmotofs2 " + e);
      result = null;
    }

    return result;
  }

  public static DataOutputStream createOutputStream(Connection connection) {
    DataOutputStream result = null;

    try {
      // An existing file is removed and recreated, so output begins at an empty file; any failure
      // gives null.
      if (((com.motorola.io.file.FileConnection)connection).exists()) {
        ((com.motorola.io.file.FileConnection)connection).delete();
      }

      ((com.motorola.io.file.FileConnection)connection).create();
      result = ((com.motorola.io.file.FileConnection)connection).openDataOutputStream();
    } catch (Exception e) {
      System.out.println("Error: fsmotofs2 " + e);
      result = null;
    }

    return result;
  }

  public static InputStream openInputStream(Connection connection) {
    InputStream result = null;

    try {
      result = ((com.motorola.io.file.FileConnection)connection)
          .openInputStream();
    } catch (Exception e) {
      System.out.println("Error: fsmotofs2 " + e);
      result = null;
    }

    return result;
  }

}
