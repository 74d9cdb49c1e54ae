/*
 * Checks that ProgressHandler, given its two messages in the order described by the comment below,
 * leaves the progress dialog hidden. The callback does nothing, so only the message handling is
 * exercised; idling the main looper delivers both queued messages before the check.
 */
package com.obvifen.zippo.progress;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress dialog of the viewer's load, extract and view tasks. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTaskTest {

    @Test
    public void aShowPostedJustBeforeCompletionShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressTask task = new ProgressTask(activity, new ProgressCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void doInBackground() {
            }
        });
        ProgressDialog dialog = new ProgressDialog(activity);
        // The timer's 1000 was already on its way when the work's 1001 came first.
        ProgressHandler handler = new ProgressHandler(task, null, dialog);
        handler.sendEmptyMessage(1001);
        handler.sendEmptyMessage(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
