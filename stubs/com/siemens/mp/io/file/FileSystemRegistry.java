/*
 * Stand-in for the Siemens phones' file system registry. It lists no roots: in MicroEmulator the
 * JSR-75 registry serves the files.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class FileSystemRegistry {
    public static Enumeration listRoots() throws IOException {
        return new Vector().elements();
    }
}
