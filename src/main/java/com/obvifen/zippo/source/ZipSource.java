/*
 * Base for archive readers: subclasses read members, expose them by index against getCount, and
 * extract one or all into a directory; the base class itself only stores a label and a path.
 */
package com.obvifen.zippo.source;

import java.io.File;
import java.io.IOException;

public abstract class ZipSource {
    public abstract ZipEntry getEntry(int index);
    public abstract File extractEntry(ZipEntry entry, File targetFolder) throws IOException;
    public abstract void load() throws IOException;
    public abstract void extractAll(File targetDir) throws IOException;

    private String label;
    private String path;

    public abstract int getCount();

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
