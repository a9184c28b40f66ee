/*
 * Stand-in for the Siemens phones' file connection (com.siemens.mp.io.file), which no registry
 * serves. Only the members the player calls; MicroEmulator never hands one out, since JSR-75 is
 * detected first.
 */
package com.siemens.mp.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {
    boolean exists();
    long fileSize() throws IOException;
    long directorySize(boolean includeSubDirs) throws IOException;
    Enumeration list(String filter, boolean includeHidden) throws IOException;
    void delete() throws IOException;
    void create() throws IOException;
    InputStream openInputStream() throws IOException;
    DataInputStream openDataInputStream() throws IOException;
    DataOutputStream openDataOutputStream() throws IOException;
}
