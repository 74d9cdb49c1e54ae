/*
 * Confirm handler of the root dialog: it ignores its own button index and applies
 * explorer.rootIndex, the value ExplorerChoiceIndexListener writes.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that shows the root chosen in the root dialog.
 */

class ExplorerChoiceConfirmListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerChoiceConfirmListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.selectRoot(explorer.rootIndex);
    }
}
