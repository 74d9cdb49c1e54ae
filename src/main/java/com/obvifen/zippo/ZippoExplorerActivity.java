package com.obvifen.zippo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvifen.zippo.storage.StorageRoot;
import com.obvifen.zippo.storage.StorageRoots;

import java.io.File;

/**
 * Activity for browsing files and opening them.
 */
public class ZippoExplorerActivity extends Activity {

    /** Selected storage root. */
    private StorageRoot currentRoot;
    /** Parent of the shown directory, or null when the root is shown. */
    private File currentDir;

    /** Current filter, file type. */
    String fileFilter = null;
    /**
     * Index of the filter option chosen in the filter dialog
     */
    int filterIndex;
    /**
     * Index of the root chosen in the root dialog
     */
    int rootIndex;
    /** Index of selected root. */
    private int selectedRoot = 0;
    /**
     * The drawer fields are assigned only on Honeycomb and later and stay null below that, so
     * every use needs the version check or a null test.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    AdBannerHelper adManager;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filexplorer);
        // The drawer is built only on Honeycomb and later. Older releases offer root selection
        // through the options menu instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.left_drawer);
            // One drawer row per storage root, in StorageRoots order, so a row position equals the
            // root index passed to selectRoot.
            String roots[] = new String[StorageRoots.getCount()];
            for(int i = 0; i < roots.length; i++)
                roots[i] = StorageRoots.getRoot(i).getLabel(this);
            drawerList.setAdapter(new ArrayAdapter(this, R.layout.drawer_list_item, roots));
            drawerList.setOnItemClickListener(new ExplorerItemClickListener(this));
            // ActionBarDrawerToggle ties together the proper interactions
            // between the sliding drawer and the action bar app icon
            drawerToggle = new ExplorerDrawerToggle(this, this, drawerLayout,
                    R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);
        }
        // Ad support
        LinearLayout adlayout = (LinearLayout) findViewById(R.id.adcontainer);
        adManager = new AdBannerHelper(this);
        adManager.loadAdInto(adlayout);

        FileListView listView = (FileListView) findViewById(R.id.fileentries);

        listView.setOnItemClickListener(new ExplorerFileClickListener(this));
        Log.i("Zippo", "Viewer:" + getIntent().getDataString());
        try {
            // The mime table must be loaded before any listing or opening. A load failure is
            // swallowed and MimeType keeps whatever table it already had.
            MimeType.getInstance().addMimeTypeFile(getResources().openRawResource(R.raw.mime));
        } catch(Throwable t) {
            // Ignored
        }
        // The adapter must be set before selectRoot, because showDirectory reads it back from the
        // list view.
        listView.setAdapter(new FileEntryAdapter(getApplicationContext()));
        // Always starts on root index 0, so StorageRoots must hold at least one root.
        selectRoot(0);
        showLongToast(getResources().getString(R.string.file_info));
    }

    /**
     * Select the storage root at the given index and show its directory.
     * @param index root index
     */
    void selectRoot(int index) {
        currentRoot = StorageRoots.getRoot(index);
        selectedRoot = index;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Checking the row keeps the drawer highlight in step with selectedRoot.
            drawerList.setItemChecked(index, true);
            drawerLayout.closeDrawer(drawerList);
        }
        showDirectory(currentRoot.getFile());
    }

    /**
     * Show directory content; a null directory only enables the drawer indicator.
     * @param dir
     */
    private void showDirectory(File dir) {
        // A null dir arrives from the home button at the root, where currentDir is null; the
        // listing is left unchanged.
        if(dir == null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            return;
        }

        FileListView listView = (FileListView) findViewById(R.id.fileentries);
        FileEntryAdapter adapter = (FileEntryAdapter) listView.getAdapter();
        // currentDir holds the parent of the shown directory, which is the target of back and up;
        // null marks the root. For example, with root /sdcard, showing /sdcard/a/b sets /sdcard/a,
        // showing /sdcard/a sets /sdcard, and showing /sdcard sets null.
        if(dir.equals(currentRoot.getFile())) {
            setTitle(currentRoot.getLabel(this));
            currentDir = null;
        } else {
            this.setTitle(this.getResources().getString(R.string.file_title, dir.getName()));
            currentDir = dir.getParentFile();
        }
        boolean homeUpEnabled = (currentDir != null);

        // Enable or disable the drawer toggle
        if(drawerToggle != null)
            drawerToggle.setDrawerIndicatorEnabled(currentDir == null);

        ActionBarCompat.setHomeUpEnabledIfSupported(this, homeUpEnabled);
        ActionBarCompat.setHomeButtonEnabled(this, true);
        ActionBarCompat.setHomeUpEnabled(this, true);

        // A null fileFilter lists every file.
        adapter.setDirectoryAndFilter(dir, fileFilter);
    }


    /**
     * Perform an action on clicked file: directories are shown, apks offer a choice,
     * archives are opened in the viewer and other files with another application.
     * @param file
     */
    final void openFile(File file) {
        // Directories are checked first, so a directory whose name looks like an archive is
        // browsed, not opened.
        if(file.isDirectory()) {
            showDirectory(file);
        } else if(MimeType.getInstance().isApk(file)) {
            // Special case: apk
            showArchiveDialog(file);
        } else {
            // If we can handle it, don't show a choice.
            try {
                // A failure here, including no application to handle the intent, ends in the catch
                // below with a toast.
                if(MimeType.getInstance().isArchive(file))
                    viewFile(file);
                else
                    openExternally(file);
            } catch (Throwable t) {
                showToast(getApplicationContext().getString(R.string.view_failed));
                Log.d("Zippo", "Cannot view " + t.getMessage());
            }
        }
    }

    /**
     * View an archive file.
     * @param file
     */
    final void viewFile(File file) {
        // An explicit intent to the viewer. The mime type is passed along because the viewer uses
        // it to choose the 7-zip reader.
        Intent innerIntent = new Intent(Intent.ACTION_VIEW, null, getApplicationContext(), ZippoViewerActivity.class);
        innerIntent.setDataAndType(
                Uri.fromFile(file),
                MimeType.getInstance().getType(file.getName()));
        startActivity(innerIntent);
    }

    /**
     * View an external file
     * @param file
     */
    final void openExternally(File file) {
        // Perform external view
        Intent innerIntent = new Intent(Intent.ACTION_VIEW);
        // An implicit intent. If no installed application matches the type, startActivity throws
        // and openFile reports it.
        innerIntent.setDataAndType(
                Uri.fromFile(file),
                MimeType.getInstance().getType(file.getName()));
        startActivity(innerIntent);
    }

    /**
     * Show a dialog for user to select the file filter.
     */
    protected void showFilterDialog() {
        AlertDialog.Builder filterDialog = new AlertDialog.Builder(this);
        filterDialog.setTitle(R.string.filefilter);
        filterDialog.setIcon(R.drawable.ic_action_action_settings);

        // Index 0 is the archive filter and 1 is all files; a non-null fileFilter means the
        // archive filter is active.
        filterIndex = fileFilter != null ? 0 : 1;
        filterDialog.setSingleChoiceItems(
                new String[] {
                    getString(R.string.filefilter_archive),
                    getString(R.string.filefilter_all)
                }, filterIndex, new ExplorerFilterIndexListener(this));
        filterDialog.setPositiveButton(android.R.string.ok, new ExplorerFilterChoiceListener(this));
        filterDialog.setNegativeButton(android.R.string.cancel, null);
        filterDialog.show();
    }

    /**
     * Show a dialog presenting the options for an archive file or an apk:
     * execute it or browse it.
     * @param file file to perform action on.
     */
    protected void showArchiveDialog(final File file) {
        AlertDialog.Builder selectionDialog = new AlertDialog.Builder(this);
        selectionDialog.setTitle(R.string.selectArchiveOrApk);
        selectionDialog.setPositiveButton(R.string.execute, new ExecuteFileActionListener(this, file));
        selectionDialog.setNegativeButton(R.string.browse, new BrowseFileActionListener(this, file));
        selectionDialog.show();
    }

    /**
     * Show a short toast
     * @param text
     */
    public void showToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Show a root selection dialog
     */
    protected void showRootDialog() {
        AlertDialog.Builder rootDialog = new AlertDialog.Builder(this);
        rootDialog.setTitle(R.string.root_selection);
        rootDialog.setIcon(R.drawable.ic_action_device_access_sd_storage);
        String items[] = new String[StorageRoots.getCount()];
        for(int i = 0; i < items.length; i++) {
            StorageRoot root = StorageRoots.getRoot(i);
            items[i] = root.getLabel(this);
        }
        // Remembers the selection as it was when the dialog opened.
        rootIndex = selectedRoot;
        rootDialog.setSingleChoiceItems(items, selectedRoot, new ExplorerChoiceIndexListener(this));
        rootDialog.setPositiveButton(android.R.string.ok, new ExplorerChoiceConfirmListener(this));
        rootDialog.setNegativeButton(android.R.string.cancel, null);
        rootDialog.show();
    }

    /**
     * Show a long toast.
     * @param text
     */
    public void showLongToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Show a dialog with about information
     */
    protected void showAboutDialog() {
        // Stays empty if the package info cannot be read, so the about text still formats.
        String versionName = "";
        try {
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // ignore
        }
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getApplicationContext().getString(R.string.about, versionName))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.goto_hcode, new GotoSiteListener(this))
                .setIcon(R.drawable.ic_launcher);
        aboutDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level per press and leaves the activity only at the root.
        if(currentDir != null) {
            showDirectory(currentDir);
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if(drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Below Honeycomb there is no drawer, so root selection becomes a menu item.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MenuItem rootItem = menu.add(Menu.CATEGORY_SECONDARY, R.id.action_menu_root_selection, Menu.NONE, R.string.root_selection);
            rootItem.setOnMenuItemClickListener(new ExplorerRootMenuListener(this));
            rootItem.setIcon(R.drawable.ic_action_device_access_sd_storage);
        }
        MenuItem filterItem = menu.add(Menu.CATEGORY_SECONDARY, R.id.action_menu_file_selection, Menu.NONE, R.string.filefilter);
        filterItem.setOnMenuItemClickListener(new ExplorerFilterMenuListener(this));
        filterItem.setIcon(R.drawable.ic_action_action_settings);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This item's id is looked up again in onPrepareOptionsMenu to hide it while the
            // drawer is open.
            filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        MenuItem aboutItem = menu.add(Menu.CATEGORY_SECONDARY, R.id.action_menu_about, Menu.NONE, R.string.menu_about);
        aboutItem.setOnMenuItemClickListener(new ExplorerAboutMenuListener(this));
        aboutItem.setIcon(R.drawable.ic_action_action_about);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad banner is released before the activity is torn down.
        adManager.destroy();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // At the root the drawer toggle handles the home button
            if(currentDir == null && drawerToggle != null &&
                drawerToggle.onOptionsItemSelected(item))
                return true;
            showDirectory(currentDir);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If the navigation drawer is open, hide the filter action
            boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
            // Relies on the filter item created with action_menu_file_selection in
            // onCreateOptionsMenu.
            menu.findItem(R.id.action_menu_file_selection).setVisible(!drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Re-lists the adapter's current directory on return, so changes made while away show up.
        // It is skipped before the first listing.
        FileListView listView = (FileListView) findViewById(R.id.fileentries);
        if(listView != null) {
            FileEntryAdapter adapter = (FileEntryAdapter) listView.getAdapter();
            if(adapter != null) {
                File currentDir = adapter.getCurrentDir();
                if(currentDir != null) {
                    showDirectory(currentDir);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTitle(CharSequence title) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later the action bar title is set directly as well as the window
            // title.
            getActionBar().setTitle(title);
        }
        super.setTitle(title);
    }

}
