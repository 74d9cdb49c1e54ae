/*
 * Always wraps the given InputSource in a CompressedArchive, the only ZipSource built here.
 */
package com.obvifen.zippo.source;

import com.obvifen.zippo.archive.CompressedArchive;

public class SourceFactory {
    public static ZipSource create(InputSource is) {
       return new CompressedArchive(is);
    }
}
