/*
 * Dialog button handler that hands its fixed file to the explorer's viewFile, ignoring which
 * dialog or button sent the click.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

import java.io.File;

/**
 * Listener to browse the file in the viewer.
 */

class BrowseFileActionListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;
    final File file;

    BrowseFileActionListener(ZippoExplorerActivity explorer, File file) {
        this.explorer = explorer;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.viewFile(file);
    }
}
