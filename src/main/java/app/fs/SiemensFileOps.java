/*
 * Helpers for the com.siemens.mp.io.file API, used when player.fileApiType is 1, including the
 * root listing for FileSystem.listRoots. Each helper casts the open connection to the Siemens
 * FileConnection, prints failures and returns -1, false, an empty vector or null instead of
 * throwing. Deleting a missing file reports success, and readBytes accepts only a read that fills
 * the whole buffer.
 */
package app.fs;

import app.core.TextUtil;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;

public final class SiemensFileOps {

  @SuppressWarnings("unchecked")
  public static Vector listRoots() {
    Vector roots = new Vector();

    try {
      // Each root goes through TextUtil.appendAll with "/" as the prefix argument, as the JSR-75
      // branch in FileSystem does. An IOException from the registry leaves the vector empty.
      TextUtil.appendAll(FileSystemRegistry.listRoots(), roots, "/");
    } catch (IOException e) {
      System.out.println("Error: fssiemens " + e);
    }

    return roots;
  }

  public static long fileSize(Connection connection) {
    long size = -1L;
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        size = ((FileConnection)connection).fileSize();
      } catch (IOException e) {
        System.out.println("Error: fssiemens " + e);
      }
    }

    return size;
  }

  public static boolean deleteFile(Connection connection) {
    boolean deleted = false;
    if (connection != null) {
      try {
        if (((FileConnection)connection).exists()) {
          ((FileConnection)connection).delete();
          // Deleted is true only when exists() reports false after delete. A missing file skips
          // delete and also counts as deleted.
          if (!((FileConnection)connection).exists()) {
            deleted = true;
          }
        } else {
          deleted = true;
        }
      } catch (IOException e) {
        System.out.println("Error: fssiemens " + e);
      }
    }

    return deleted;
  }

  public static long directorySize(Connection connection, boolean includeSubDirs) {
    long size = -1L;
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        // includeSubDirs is forwarded to the API; -1 means a null connection, a missing directory
        // or an IOException.
        size = ((FileConnection)connection).directorySize(includeSubDirs);
      } catch (IOException e) {
        System.out.println("Error: fssiemens " + e);
      }
    }

    return size;
  }

  @SuppressWarnings("unchecked")
  public static Vector listEntries(Connection connection, String prefix, boolean includeHidden) {
    Vector entries = new Vector();
    if (connection != null && ((FileConnection)connection).exists()) {
      try {
        // The "*" filter matches every name, and includeHidden controls whether hidden entries are
        // listed.
        TextUtil.appendAll(((FileConnection)connection).list("*", includeHidden), entries, prefix);
      } catch (IOException e) {
        System.out.println("Error: fssiemens " + e);
      }
    }

    return entries;
  }

  public static byte[] readBytes(Connection connection) {
    byte[] result = null;

    try {
      long size;
      byte[] bytes = new byte[(int)(size = ((FileConnection)connection).fileSize())];
      DataInputStream stream = ((FileConnection)connection).openDataInputStream();
      try {
        // Compares one read's count with the file size: a 2048-byte file read in full returns the
        // array, while a short read returns null.
        if (size != stream.read(bytes)) {
          bytes = null;
        }
      } finally {
        stream.close();
      }
      result = bytes;
    } catch (Exception e) {
      System.out.println("Error: fssiemens " + e);
      result = null;
    }

    return result;
  }

  public static DataOutputStream createOutputStream(Connection connection) {
    DataOutputStream result = null;

    try {
      // Delete and then create gives an empty file before the data stream opens; any failure on
      // the way returns null.
      if (((FileConnection)connection).exists()) {
        ((FileConnection)connection).delete();
      }

      ((FileConnection)connection).create();
      result = ((FileConnection)connection).openDataOutputStream();
    } catch (Exception e) {
      System.out.println("Error: fssiemens " + e);
      result = null;
    }

    return result;
  }

  public static InputStream openInputStream(Connection connection) {
    InputStream result = null;

    try {
      result = ((FileConnection)connection).openInputStream();
    } catch (Exception e) {
      System.out.println("Error: fssiemens " + e);
      result = null;
    }

    return result;
  }

}
