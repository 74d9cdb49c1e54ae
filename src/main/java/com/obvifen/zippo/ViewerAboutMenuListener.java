/*
 * Menu item handler that opens the viewer's about dialog and returns true to mark the click
 * handled.
 */
package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the about dialog.
 */

class ViewerAboutMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoViewerActivity viewer;

    ViewerAboutMenuListener(ZippoViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        viewer.showAboutDialog();
        return true;
    }
}
