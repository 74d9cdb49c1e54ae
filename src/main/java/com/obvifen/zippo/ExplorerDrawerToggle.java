/*
 * Drawer toggle that lets the base class handle the drawer opening or closing, then calls
 * invalidateOptionsMenu on the explorer so its options menu is prepared again for the new drawer
 * state.
 */
package com.obvifen.zippo;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that rebuilds the options menu when the drawer opens or closes.
 */

class ExplorerDrawerToggle extends ActionBarDrawerToggle {
    final ZippoExplorerActivity explorer;

    /**
     * explorer is kept only to refresh its menu; activity, the drawer layout and the three
     * resource ids go unchanged to ActionBarDrawerToggle.
     */
    ExplorerDrawerToggle(ZippoExplorerActivity explorer, Activity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.explorer = explorer;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        explorer.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        explorer.invalidateOptionsMenu();
    }
}
