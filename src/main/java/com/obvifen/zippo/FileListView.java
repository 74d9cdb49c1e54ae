/*
 * Plain ListView subclass whose two-argument constructor lets the layout inflater build it from
 * XML attributes.
 */
package com.obvifen.zippo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the files of the shown directory, filled by a FileEntryAdapter.
 */
public class FileListView extends ListView {

    public FileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
