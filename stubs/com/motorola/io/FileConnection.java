/*
 * Stand-in for the older Motorola file connection (com.motorola.io), which no registry serves.
 * Only the members the player calls; MicroEmulator never hands one out, since JSR-75 is detected
 * first.
 */
package com.motorola.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {
    boolean exists();
    long fileSize() throws IOException;
    long directorySize(boolean includeSubDirs) throws IOException;
    String[] list() throws IOException;
    void delete() throws IOException;
    void create() throws IOException;
    InputStream openInputStream() throws IOException;
    DataInputStream openDataInputStream() throws IOException;
    DataOutputStream openDataOutputStream() throws IOException;
}
