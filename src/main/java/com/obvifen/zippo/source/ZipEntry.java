package com.obvifen.zippo.source;

/**
 * One archive member: its name and a validity flag.
 */
public interface ZipEntry {
    String getName();
    boolean isValid();
}
