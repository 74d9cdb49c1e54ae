/*
 * Confirm handler of the filter dialog that turns explorer.filterIndex into explorer.fileFilter
 * and pushes it into the FileEntryAdapter behind the fileentries list.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;

/**
 * Listener that applies the chosen filter: archives (index 0) or all files, and lists the
 * directory again.
 */

class ExplorerFilterChoiceListener implements DialogInterface.OnClickListener {
    /** Extensions of the archives the viewer opens, and apk. */
    static final String ARCHIVE_EXTENSIONS = "zip jar 7z tar gz tgz bz2 apk";
    final ZippoExplorerActivity explorer;

    ExplorerFilterChoiceListener(ZippoExplorerActivity explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 gives the space-separated extension list; any other index gives null, which the
        // adapter test shows means every file is listed.
        explorer.fileFilter = explorer.filterIndex == 0 ? ARCHIVE_EXTENSIONS : null;
        FileListView listView = (FileListView) explorer.findViewById(R.id.fileentries);
        ((FileEntryAdapter) listView.getAdapter()).setFilter(explorer.fileFilter);
    }
}
