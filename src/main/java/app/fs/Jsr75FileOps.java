/*
 * Helpers for the JSR-75 FileConnection API, each casting a Connection that FileSystem opened.
 * Failures are printed and turned into a fallback value: -1 for sizes, an empty vector for
 * listings, false for deletes, and null for streams and byte arrays. None of them opens or closes
 * the connection; that stays with the caller.
 */
package app.fs;

import app.core.TextUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

public final class Jsr75FileOps {

  public static long fileSize(Connection connection) {
    long size = -1L;
    // Gives -1 when the connection is null or the file does not exist.
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        size = ((FileConnection)connection).fileSize();
      } catch (IOException e) {
        System.out.println("Error: fsjsr75 " + e);
      }
    }

    return size;
  }

  public static long directorySize(Connection connection, boolean includeSubDirs) {
    long size = -1L;
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        size = ((FileConnection)connection).directorySize(includeSubDirs);
      } catch (IOException e) {
        System.out.println("Error: fsjsr75 " + e);
      }
    }

    return size;
  }

  @SuppressWarnings("unchecked")
  public static Vector listEntries(Connection connection, String prefix, boolean includeHidden) {
    Vector entries = new Vector();
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        // The "*" filter matches every name, and includeHidden decides whether hidden entries are
        // listed. Each name is handed to TextUtil.appendAll with prefix.
        TextUtil.appendAll(((FileConnection)connection).list("*", includeHidden), entries, prefix);
      } catch (IOException e) {
        System.out.println("Error: fsjsr75 " + e);
      }
    }

    return entries;
  }

  public static boolean deleteFile(Connection connection) {
    boolean deleted = false;
    if (connection != null) {
      try {
        if (((FileConnection)connection).exists()) {
          ((FileConnection)connection).delete();
          // Counts as deleted only if exists() turns false after delete. A file that was already
          // missing gives false.
          if (!((FileConnection)connection).exists()) {
            deleted = true;
          }
        }
      } catch (IOException e) {
        System.out.println("Error: fsjsr75 " + e);
      }
    }

    return deleted;
  }

  public static byte[] readBytes(Connection connection) {
    byte[] result = null;

    try {
      long size;
      byte[] bytes = new byte[(int)(size = ((FileConnection)connection).fileSize())];
      DataInputStream stream = ((FileConnection)connection).openDataInputStream();
      try {
        // A single read must fill the whole buffer. For a 10-byte file the read has to return 10;
        // otherwise the method returns null.
        if (size != stream.read(bytes)) {
          bytes = null;
        }
      } finally {
        stream.close();
      }
      result = bytes;
    } catch (Exception e) {
      System.out.println("Error: fsjsr75 " + e);
      result = null;
    }

    return result;
  }

  public static DataOutputStream createOutputStream(Connection connection) {
    DataOutputStream result = null;

    try {
      // Deleting first and then creating starts the file empty. create and openDataOutputStream
      // need a connection opened with write access; on a read-only connection the call throws and
      // null is returned.
      if (((FileConnection)connection).exists()) {
        ((FileConnection)connection).delete();
      }

      ((FileConnection)connection).create();
      result = ((FileConnection)connection).openDataOutputStream();
    } catch (Exception e) {
      System.out.println("Error: fsjsr75 " + e);
      result = null;
    }

    return result;
  }

  public static InputStream openInputStream(Connection connection) {
    InputStream result = null;

    try {
      // The returned stream depends on the connection staying open.
      result = ((FileConnection)connection).openInputStream();
    } catch (Exception e) {
      System.out.println("Error: fsjsr75 " + e);
      result = null;
    }

    return result;
  }

}
