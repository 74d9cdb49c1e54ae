/*
 * Drawer item click handler that passes the tapped position straight to selectRoot, so the drawer
 * rows must stay in the same order as the roots selectRoot indexes.
 */
package com.obvifen.zippo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for a tapped drawer row: the row position is the root index.
 */

class ExplorerItemClickListener implements AdapterView.OnItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerItemClickListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        explorer.selectRoot(position);
    }
}
