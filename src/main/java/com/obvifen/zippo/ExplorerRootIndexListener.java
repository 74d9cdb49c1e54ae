package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that remembers the root chosen in the root dialog.
 */

class ExplorerRootIndexListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerRootIndexListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.rootIndex = which;
    }
}
