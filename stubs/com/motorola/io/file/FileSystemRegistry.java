/*
 * Stand-in for the Motorola file system registry (com.motorola.io.file). It lists no roots: in
 * MicroEmulator the JSR-75 registry serves the files.
 */
package com.motorola.io.file;

import java.util.Enumeration;
import java.util.Vector;

public class FileSystemRegistry {
    public static Enumeration listRoots() {
        return new Vector().elements();
    }
}
