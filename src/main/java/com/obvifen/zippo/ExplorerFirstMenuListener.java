package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the root dialog.
 */

class ExplorerFirstMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerFirstMenuListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        explorer.showRootDialog();
        return true;
    }
}
