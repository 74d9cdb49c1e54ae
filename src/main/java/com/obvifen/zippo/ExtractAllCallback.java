/*
 * Extracts the whole archive held by the viewer's zipSource into a target file or directory as a
 * progress callback, then reports by toast either success with the folder name or failure.
 * doInBackground records any exception by switching status from None to Extraction, and onComplete
 * picks its message from that status.
 */
package com.obvifen.zippo;

import android.util.Log;

import com.obvifen.zippo.progress.ProgressCallback;

import java.io.File;

class ExtractAllCallback implements ProgressCallback {
    final ZippoViewerActivity viewer;
    final String folderName;
    final File targetFile;
    PendingAction status;

    ExtractAllCallback(ZippoViewerActivity viewer, String folderName, File targetFile) {
        this.viewer = viewer;
        this.folderName = folderName;
        this.targetFile = targetFile;
        status = PendingAction.None;
    }

    @Override
    public void onComplete() {
        if(status == PendingAction.None) {
            viewer.showLongToast(viewer.getApplicationContext().getString(R.string.extraction_success, folderName));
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
            viewer.zipSource.extractAll(targetFile);
        } catch(Exception e) {
            Log.e("Zippo", "ExtractAll failed ", e);
            // Any value other than None makes onComplete report failure; the exception itself is
            // only logged.
            status = PendingAction.Extraction;
        }
    }
}
