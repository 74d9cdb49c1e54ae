/*
 * Menu item handler that opens the explorer's root dialog and returns true so the click counts as
 * handled.
 */
package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the root dialog.
 */

class ExplorerRootMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerRootMenuListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        explorer.showRootDialog();
        return true;
    }
}
