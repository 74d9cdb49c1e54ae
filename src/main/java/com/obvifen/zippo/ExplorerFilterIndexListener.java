/*
 * Records the tapped option in explorer.filterIndex only; nothing changes on screen until
 * ExplorerFilterChoiceListener reads that field.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that remembers the option chosen in the filter dialog.
 */

class ExplorerFilterIndexListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerFilterIndexListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.filterIndex = which;
    }
}
