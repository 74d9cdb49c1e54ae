/*
 * Launches the app's screens for a manual look and prints them, as a single Robolectric test that
 * asserts nothing.
 */
package com.obvifen.zippo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: Android's part, played by Robolectric. Given a folder (-Dzippo.open), it launches the
 * explorer with external storage at that folder; given an archive, it sends the viewer an
 * ACTION_VIEW intent with its file: URI. Then it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZippoStart {

    @Test
    public void start() throws Exception {
        // The path defaults to the working directory; a relative one is joined to the basedir
        // property.
        File open = new File(System.getProperty("zippo.open", "."));
        if (!open.isAbsolute()) {
            open = new File(System.getProperty("basedir"), open.getPath());
        }
        Activity screen;
        ListView list;
        if (open.isDirectory()) {
            Screens.useStorage(open);
            screen = Robolectric.buildActivity(ZippoExplorerActivity.class).setup().get();
            list = screen.findViewById(R.id.fileentries);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(open),
                    MimeType.getInstance().getType(open.getName()));
            screen = Robolectric.buildActivity(ZippoViewerActivity.class, intent).setup().get();
            // A separate local is needed because list is assigned in two branches and so cannot be
            // captured by the lambda.
            ListView entries = screen.findViewById(R.id.zipentries);
            Screens.waitFor(() -> entries.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
            list = entries;
        }
        System.out.println("== " + screen.getTitle());
        for (String row : Screens.rows(list)) {
            System.out.println("   " + row);
        }
        // A failed load leaves no rows, so the toast text is printed to show why.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }
}
