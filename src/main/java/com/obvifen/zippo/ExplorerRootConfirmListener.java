package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that shows the root chosen in the root dialog.
 */

class ExplorerRootConfirmListener implements DialogInterface.OnClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerRootConfirmListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        explorer.selectRoot(explorer.rootIndex);
    }
}
