/*
 * Progress callback whose doInBackground first copies the intent's stream when viewer.streamCopy
 * is set, then loads viewer.zipSource, recording any failure in status. onComplete reads that
 * status: on None it sets a ZipEntryAdapter over zipSource on viewer.zipList, otherwise it shows a
 * long toast. onCancel only shows a short toast.
 */
package com.obvifen.zippo;

import android.util.Log;

import com.obvifen.zippo.progress.ProgressCallback;

/**
 * Background task that loads the archive entries, then lists the archive root.
 */

class ViewerLoadCallbacks implements ProgressCallback {
    final ZippoViewerActivity viewer;
    PendingAction status;

    ViewerLoadCallbacks(ZippoViewerActivity viewer) {
        this.viewer = viewer;
        status = PendingAction.None;
    }

    @Override
    public void onComplete() {
        if(status == PendingAction.None) {
            viewer.zipList.setAdapter(new ZipEntryAdapter(viewer.zipSource, viewer));
        } else {
            viewer.showLongToast(viewer.getApplicationContext().getString(R.string.extraction_failed));
        }
    }

    @Override
    public void onCancel() {
        viewer.showToast(viewer.getApplicationContext().getString(R.string.user_cancellation));
    }

    @Override
    public void doInBackground() {
        try {
            if(viewer.streamCopy != null) {
                viewer.copyArchiveStream(viewer.streamCopy);
            }
            viewer.zipSource.load();
        } catch(Exception e) {
            Log.e("Zippo", "Load failed ", e);
            status = PendingAction.Extraction;
        }
    }
}
