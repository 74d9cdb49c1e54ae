/*
 * Menu item handler that opens the viewer's extract dialog and returns true to mark the click
 * handled.
 */
package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the extract dialog.
 */

class ViewerExtractMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoViewerActivity viewer;

    ViewerExtractMenuListener(ZippoViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        viewer.showExtractDialog();
        return true;
    }
}
