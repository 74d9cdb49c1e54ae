package com.obvifen.zippo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * Helper for using ActionBar API in a backward compatible way.
 * You can use this class API as a safe for handle the ActionBar
 * across different versions of Android
 */
public class ActionBarCompat {

    /**
     * This field is private and never reassigned, so isSupported reduces to the API level check.
     */
    private static boolean supported = true;

    /**
     * Set Action Bar arrow enabled.
     * This is a wrapper API for method in ActionBar. It is backward
     * compatible for all android versions.
     * @param activity
     * @param enabled If true a the arrow in the action bar is shown,
     *                otherwise the arrow will be removed and the icon will be restored
     *                as just an icon.
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public static void setHomeUpEnabled(Activity activity, boolean enabled) {
        // Throwable is caught so that an activity without an action bar, where getActionBar
        // returns null, is ignored.
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                android.app.ActionBar actionBar = activity.getActionBar();
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        } catch (Throwable t) {
            // Ignored
        }
    }

    /**
     * Returns true if this action bar is supported.
     * @see ActionBarCompat#setHomeUpEnabled(android.app.Activity, boolean)
     * @return true if action bar supported, false otherwise.
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public static boolean isSupported(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? supported : false;
    }

    /**
     * Set Action Bar arrow enabled, only if the action bar is supported.
     *
     * @param activity
     * @param enabled
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public static void setHomeUpEnabledIfSupported(Activity activity, boolean enabled) {
        try {
            // Same as setHomeUpEnabled, except that the supported flag is also checked.
            if(supported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.app.ActionBar actionBar = activity.getActionBar();
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        } catch (Throwable t) {
            // Ignored
        }
    }

    /**
     * Set Action Bar home button enabled.
     * This is a wrapper API for method in ActionBar. It is backward
     * compatible for all android versions.
     * @param activity
     * @param enabled If true the home button is clickable
     *
     */
    @TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setHomeButtonEnabled(Activity activity, boolean enabled) {
        try {
            // setHomeButtonEnabled exists only from Ice Cream Sandwich, so Honeycomb skips it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                android.app.ActionBar actionBar = activity.getActionBar();
                actionBar.setHomeButtonEnabled(enabled);
            }
        } catch (Throwable t) {
            // Ignored
        }
    }
}
