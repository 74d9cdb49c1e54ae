/*
 * Opens the project website with an ACTION_VIEW intent when the dialog button it is attached to is
 * pressed, leaving the choice of browser to the system.
 */
package com.obvifen.zippo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Listener to open the website.
 */

class GotoSiteListener implements DialogInterface.OnClickListener {
    final Activity activity;

    GotoSiteListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://archive-tool.example/android"));
        activity.startActivity(webViewIntent);
    }
}
