/*
 * Helpers that let the Robolectric tests work the screens. useStorage redirects storage before an
 * activity starts, and rows reads each list row's text by building its view from the adapter. tap,
 * menu and press act as a user would, then run the main looper so posted work finishes before the
 * test checks results. waitFor keeps running the looper while work finished on other threads posts
 * its results.
 */
package com.obvifen.zippo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.zippo.storage.StorageRoots;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start need of the screens: rows as text, taps, waits, and the storage.
 */
class Screens {

    /** Point primary storage, and its public folders, at the folder; StorageRoots reads the roots again. */
    static void useStorage(File folder) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(folder.toPath());
        // StorageRoots keeps its roots in a private static field; setting it to null by
        // reflection, with null as the instance because the field is static, drops any roots it
        // already held.
        Field roots = StorageRoots.class.getDeclaredField("roots");
        roots.setAccessible(true);
        roots.set(null, null);
    }

    static View row(ListView list, int position) {
        // A new view is built with nothing to recycle, so rows can be read even for positions that
        // are not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // No adapter yet gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) row(list, i).findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    /** Tap the row that shows the text, as a person does. */
    static void tap(ListView list, String text) {
        int position = rows(list).indexOf(text);
        // Takes the first matching row; the error lists the rows found, to show what was on
        // screen.
        if (position < 0) throw new AssertionError("no row " + text + " in " + rows(list));
        // The position also serves as the id.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Choose the options menu item with that title. */
    static void menu(Activity activity, int title) {
        RoboMenu menu = new RoboMenu(activity);
        // Both calls run before the click so the items exist and are set up as the activity would
        // show them.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        menu.findMenuItem(activity.getString(title)).click();
        idle();
    }

    /** Press a dialog button; the dialog posts the click to the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Run the main looper until the condition holds, as background tasks post their results. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; it returns even if the condition never
        // holds, leaving the test's own assertion to fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
