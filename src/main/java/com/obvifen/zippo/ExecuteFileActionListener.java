/*
 * Dialog button handler that passes its fixed file to the explorer's openExternally; the dialog
 * and button index are ignored, so each instance serves exactly one file.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

import java.io.File;

/**
 * Listener to execute the file with another application.
 */

class ExecuteFileActionListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;
    final File file;

    ExecuteFileActionListener(ZippoExplorerActivity explorer, File file) {
        this.explorer = explorer;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.openExternally(file);
    }
}
