package com.obvifen.zippo;

import android.view.MenuItem;

/**
 * Menu listener to show the extract dialog.
 */

class ViewerFirstMenuListener implements MenuItem.OnMenuItemClickListener {
    final ZippoViewerActivity viewer;

    ViewerFirstMenuListener(ZippoViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        viewer.showExtractDialog();
        return true;
    }
}
