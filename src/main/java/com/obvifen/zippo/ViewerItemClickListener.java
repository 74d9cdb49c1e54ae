/*
 * Item click handler for the archive list that forwards the list and the tapped row view to
 * viewer.onEntryClicked, dropping position and id.
 */
package com.obvifen.zippo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for a tapped archive row: folder, file or the up row.
 */

class ViewerItemClickListener implements AdapterView.OnItemClickListener {
    final ZippoViewerActivity viewer;

    ViewerItemClickListener(ZippoViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewer.onEntryClicked(parent, view);
    }
}
