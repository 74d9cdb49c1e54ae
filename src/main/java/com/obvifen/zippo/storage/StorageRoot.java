/*
 * Pairs a storage directory with a string resource that names it; a nonzero format argument turns
 * the label into a numbered one, such as the second card.
 */
package com.obvifen.zippo.storage;

import android.content.Context;

import java.io.File;

public class StorageRoot {

    private int labelResId;
    private File file;
    /**
     * Zero means the label resource is shown without any format argument.
     */
    private int formatArg = 0;

    public StorageRoot(int labelResId, int id, File file) {
        this.labelResId = labelResId;
        this.file = file;
        formatArg = id;
    }
    public StorageRoot(int labelResId, File file) {
        this.labelResId = labelResId;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getLabel(Context context) {
        // For example, formatArg 2 formats the resource with 2, while 0 uses its plain text.
        return formatArg == 0 ? context.getString(labelResId) : context.getString(labelResId, formatArg);
    }

    public void setLabelArgs(int labelResId, int formatArg) {
        this.labelResId = labelResId;
        this.formatArg = formatArg;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }
}
