package com.obvifen.zippo.source;

/**
 * One archive member: its name and whether it is a directory.
 */
public interface ZipEntry {
    String getName();
    boolean isDirectory();
}
