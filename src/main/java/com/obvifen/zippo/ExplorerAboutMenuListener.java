/*
 * Menu item handler that opens the explorer's about dialog and returns true, so Android treats the
 * click as consumed.
 */
package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the about dialog.
 */

class ExplorerAboutMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerAboutMenuListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        explorer.showAboutDialog();
        return true;
    }
}
