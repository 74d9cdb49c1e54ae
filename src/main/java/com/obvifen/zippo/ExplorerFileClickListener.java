/*
 * Item click handler for the file list: it ignores position and id and passes whatever File the
 * tapped row view carries as its tag to explorer.openFile.
 */
package com.obvifen.zippo;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Listener for a tapped file row: the row is tagged with its file, or the parent for the up row.
 */

class ExplorerFileClickListener implements AdapterView.OnItemClickListener {
    final ZippoExplorerActivity explorer;

    ExplorerFileClickListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        explorer.openFile((File) view.getTag());
    }
}
