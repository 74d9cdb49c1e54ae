/*
 * Menu item handler that opens the explorer's filter dialog and returns true to consume the click.
 */
package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the filter dialog.
 */

class ExplorerFilterMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerFilterMenuListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        explorer.showFilterDialog();
        return true;
    }
}
