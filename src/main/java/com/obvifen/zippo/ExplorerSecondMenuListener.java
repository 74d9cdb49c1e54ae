package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the filter dialog.
 */

class ExplorerSecondMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerSecondMenuListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        explorer.showFilterDialog();
        return true;
    }
}
