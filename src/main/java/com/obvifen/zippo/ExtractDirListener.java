/*
 * Handles the OK button of the extract dialog by joining the storage root picked in the spinner
 * with the typed relative path, creating that directory and starting extraction of the whole
 * archive into it. The typed path is stored in the viewer's chosenDir so the next extract dialog
 * suggests it again.
 */
package com.obvifen.zippo;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvifen.zippo.storage.StorageRoot;
import com.obvifen.zippo.storage.StorageRoots;

import java.io.File;

/**
 * DialogInterface.OnClickListener, extract zip to selected directory
 */

class ExtractDirListener implements DialogInterface.OnClickListener {
    final ZippoViewerActivity viewer;
    final Spinner spinner;
    final EditText pathInput;

    ExtractDirListener(ZippoViewerActivity viewer, Spinner spinner, EditText pathInput) {
        this.viewer = viewer;
        this.spinner = spinner;
        this.pathInput = pathInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            StorageRoot root = StorageRoots.getRoot(spinner.getSelectedItemPosition());
            // Extract to that directory
            viewer.chosenDir = pathInput.getText().toString().trim();
            // A single leading slash is dropped, so "/UnzipFiles" is stored and resolved as
            // "UnzipFiles" under the chosen root.
            if (viewer.chosenDir.startsWith("/")) {
                viewer.chosenDir = viewer.chosenDir.substring(1);
            }

            File outputDir = new File(root.getFile(), viewer.chosenDir);
            Log.i("Zippo", "ChoosenDir:" + viewer.chosenDir);
            // The result of mkdirs is not checked; the exists and isDirectory test below covers
            // both a new and an already present directory.
            outputDir.mkdirs();
            if (outputDir.exists() && outputDir.isDirectory()) {
                // Dir was created successfully or existing, at this point extract all files
                viewer.extractTo(outputDir, viewer.chosenDir);
            } else {
                // Notify failure
                viewer.showLongToast(viewer.getResources().getString(R.string.directory_creation_failed));
            }
        } catch (Exception e) {
            // Any exception while reading the inputs or making the directory ends in the same
            // message as a failed directory creation.
            viewer.showLongToast(viewer.getResources().getString(R.string.directory_creation_failed));
        }
    }
}
