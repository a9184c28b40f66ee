/*
 * Stand-in for the older Motorola file system registry. It lists no roots: in MicroEmulator the
 * JSR-75 registry serves the files.
 */
package com.motorola.io;

public class FileSystemRegistry {
    public static String[] listRoots() {
        return new String[0];
    }
}
