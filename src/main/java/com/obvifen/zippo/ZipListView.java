/*
 * Plain ListView subclass whose two-argument constructor lets the layout inflater build it from
 * XML attributes.
 */
package com.obvifen.zippo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the entries of the shown archive folder, filled by a ZipEntryAdapter.
 */
public class ZipListView extends ListView {

    public ZipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
