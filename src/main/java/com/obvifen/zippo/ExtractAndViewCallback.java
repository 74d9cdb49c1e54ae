/*
 * Extracts one archive entry to a temporary file and asks another application to open it, as a
 * progress callback. doInBackground records in status which step failed: Extraction when the entry
 * cannot be extracted, View when no activity accepts it either with its mime type or as plain
 * text. onComplete shows the matching failure toast and shows nothing when status is still None.
 */
package com.obvifen.zippo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.obvifen.zippo.progress.ProgressCallback;
import com.obvifen.zippo.source.ZipEntry;

import java.io.File;

/**
 * Callback used to extract and then see a zip entry.
 */

class ExtractAndViewCallback implements ProgressCallback {
    final ZippoViewerActivity viewer;
    final ZipEntry entry;
    PendingAction status;

    ExtractAndViewCallback(ZippoViewerActivity viewer, ZipEntry entry) {
        this.viewer = viewer;
        this.entry = entry;
        status = PendingAction.None;
    }

    @Override
    public void onComplete() {
        if(status == PendingAction.View) {
            viewer.showLongToast(viewer.getApplicationContext().getString(R.string.view_failed));
        } else if(status == PendingAction.Extraction) {
            viewer.showLongToast(viewer.getApplicationContext().getString(R.string.extraction_failed));
        }
    }

    @Override
    public void onCancel() {
        viewer.showToast(viewer.getApplicationContext().getString(R.string.user_cancellation));
    }

    @Override
    public void doInBackground() {
        File extracted = null;
        try {
            // Extract to a temp folder
            File outPath = Environment.getExternalStoragePublicDirectory(".zipviewer");
            // An existing folder is kept; if the folder is absent and cannot be made,
            // createTempFile throws and the catch below marks Extraction.
            outPath.mkdir();
            // Only the last path segment is kept, so an entry named dir/a.txt gives a temp file
            // like zip_<random>.a.txt whose suffix keeps the extension.
            String entryName = new File(entry.getName()).getName();
            extracted = viewer.zipSource.extractEntry(entry, File.createTempFile("zip_", "." + entryName, outPath));
        } catch(Exception e) {
            Log.e("Zippo", "Cannot extract " + (entry == null ? "null" : entry.getName()), e);
            status = PendingAction.Extraction;
            extracted = null;
        }
        if(extracted != null) {
            // Keep a list of extracted files, so that later they can be deleted
            viewer.tempFiles.add(extracted);
            Intent innerIntent = new Intent(Intent.ACTION_VIEW);
            try {
                String mime = MimeType.getInstance().getType(entry.getName());
                innerIntent.setDataAndType(Uri.fromFile(extracted), mime);
                viewer.startActivity(innerIntent);
            } catch(Throwable anfe) {
                // Try as text
                try {
                    // The fallback reuses the same intent; if it also fails, status becomes View
                    // and the message of the first error is logged.
                    innerIntent.setDataAndType(Uri.fromFile(extracted), "text/plain");
                    viewer.startActivity(innerIntent);
                } catch(Throwable t) {
                    status = PendingAction.View;
                    Log.d("Zippo", "Cannot view " + anfe.getMessage());
                }
            }
        }
    }
}
