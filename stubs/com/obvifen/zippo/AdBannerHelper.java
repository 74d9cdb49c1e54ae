/*
 * Stand-in for the ad banner service, which is not rebuilt: it shows no ad and leaves the
 * banner's container empty.
 */
package com.obvifen.zippo;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerHelper {

    public AdBannerHelper(Activity activity) {
    }

    public void loadAdInto(LinearLayout container) {
    }

    public void destroy() {
    }
}
