/*
 * Stores the tapped item index in explorer.rootIndex without acting on it;
 * ExplorerChoiceConfirmListener reads that field, so the choice only takes effect on confirm.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that remembers the root chosen in the root dialog.
 */

class ExplorerChoiceIndexListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerChoiceIndexListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.rootIndex = which;
    }
}
