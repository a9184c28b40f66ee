package app.fs;

import app.core.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import galriNix.player;

/**
 * Wraps four file APIs chosen by player.fileApiType. rootPath and connection are static, so every
 * instance shares the path set by the last constructor call.
 */
public final class FileSystem {

  public static Connection connection;
  private static String rootPath;

  public FileSystem(String path) {
    rootPath = path;
  }

  @SuppressWarnings("unchecked")
  public static Vector listRoots() {
    Vector roots = new Vector();
    Enumeration rootEnum;
    // player.fileApiType selects the file API: 0 JSR-75, 1 Siemens, 2 Motorola, 3 Motorola file
    switch(player.fileApiType) {
    // Cases 0 and 3 return their own vectors, filled by TextUtil.appendAll with "/" as the prefix
    // argument.
    case 0:
      rootEnum = FileSystemRegistry.listRoots();
      Vector jsr75Roots = new Vector();
      TextUtil.appendAll(rootEnum, jsr75Roots, "/");
      return jsr75Roots;
    case 1:
      roots = SiemensFileOps.listRoots();
      break;
    case 2:
      roots = TextUtil.toVector(com.motorola.io.FileSystemRegistry.listRoots());
      break;
    case 3:
      rootEnum = com.motorola.io.file.FileSystemRegistry.listRoots();
      Vector motoRoots = new Vector();
      TextUtil.appendAll(rootEnum, motoRoots, "/");
      return motoRoots;
    }

    // Reached for cases 1 and 2, or with an empty vector when fileApiType is outside 0 to 3.
    return roots;
  }

  /**
   * Mode is a Connector constant such as Connector.READ. On any failure the message is printed,
   * connection is set to null and false is returned, so the helpers then receive null.
   */
  public static boolean openConnection(int mode) {
    boolean opened = false;

    try {
      connection = Connector.open("file://" + rootPath, mode);
      opened = true;
    } catch (Exception e) {
      System.out.println("Error: fs1 " + e);
      connection = null;
    }

    return opened;
  }

  public static void closeConnection() {
    if (connection != null) {
      try {
        connection.close();
        // Cleared only after a successful close; if close throws, the field keeps the old
        // connection.
        connection = null;
      } catch (IOException e) {
        System.out.println("Error: fs " + e);
      }
    }

  }

  public static void reset() {
    closeConnection();
    rootPath = "";
  }

  public final boolean exists() {
    boolean found = false;
    openConnection(Connector.READ);
    switch(player.fileApiType) {
      case 0:
        found = connection != null?((FileConnection)connection).exists():false;
        break;
      case 1:
        found = connection != null?((com.siemens.mp.io.file.FileConnection)connection).exists():false;
        break;
      // Any other fileApiType leaves found false. Placing default before case 2 changes nothing,
      // since each case breaks.
      default:
        break;
      case 2:
        found = connection != null?((com.motorola.io.FileConnection)connection).exists():false;
        break;
      case 3:
        found = connection != null?((com.motorola.io.file.FileConnection)connection).exists():false;
    }

    closeConnection();
    return found;
  }

  /**
   * The connection stays open because the stream depends on it. Pass the stream to closeStream,
   * which closes the stream and then the connection.
   */
  public final InputStream openInputStream() {
    InputStream stream = null;
    openConnection(Connector.READ);
    switch(player.fileApiType) {
      case 0:
        stream = Jsr75FileOps.openInputStream(connection);
        break;
      case 1:
        stream = SiemensFileOps.openInputStream(connection);
        break;
      default:
        break;
      case 2:
        stream = MotorolaFileOps.openInputStream(connection);
        break;
      case 3:
        stream = MotoFs2FileOps.openInputStream(connection);
    }

    return stream;
  }

  public static void closeStream(InputStream stream) {
    try {
      stream.close();
    } catch (IOException e) {
      System.out.println("Error: fs " + e);
    }

    closeConnection();
  }

  @SuppressWarnings("unchecked")
  public final Vector listFiles(boolean recursive) {
    Vector files = new Vector();
    openConnection(Connector.READ);
    switch(player.fileApiType) {
      case 0:
      // The recursive argument is not passed on. The helpers get rootPath as the prefix and true
      // for hidden entries, while the Motorola listing takes neither.
      files = Jsr75FileOps.listEntries(connection, rootPath, true);
      break;
    case 1:
      files = SiemensFileOps.listEntries(connection, rootPath, true);
      break;
    case 2:
      files = MotorolaFileOps.listNames(connection);
      break;
    case 3:
      files = MotoFs2FileOps.listEntries(connection, rootPath, true);
    }

    closeConnection();
    return files;
  }

  public final byte[] readBytes() {
    byte[] bytes = null;
    openConnection(Connector.READ);
    switch(player.fileApiType) {
      case 0:
        bytes = Jsr75FileOps.readBytes(connection);
        break;
      case 1:
        bytes = SiemensFileOps.readBytes(connection);
        break;
      case 2:
        bytes = MotorolaFileOps.readBytes(connection);
        break;
      case 3:
        bytes = MotoFs2FileOps.readBytes(connection);
    }

    // An unknown fileApiType or any helper failure leaves bytes null.
    closeConnection();
    return bytes;
  }

  /**
   * Reads from the application JAR using rootPath as the resource name, to the end of the
   * resource. A missing resource gives null.
   */
  public final byte[] readResource() {
    InputStream stream = this.getClass().getResourceAsStream(rootPath);

    byte[] bytes;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int b;
      // Copies one byte at a time into the buffer until read returns -1 at the end of the
      // resource.
      while ((b = stream.read()) != -1) {
        out.write(b);
      }
      bytes = out.toByteArray();
      stream.close();
    } catch (Exception e) {
      System.out.println("Error: fs " + e);
      bytes = null;
    }

    return bytes;
  }

}
