package com.obvifen.zippo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvifen.zippo.archive.ZipArchive;
import com.obvifen.zippo.progress.ProgressTask;
import com.obvifen.zippo.source.SourceFactory;
import com.obvifen.zippo.source.ZipEntry;
import com.obvifen.zippo.source.ZipSource;
import com.obvifen.zippo.storage.StorageRoot;
import com.obvifen.zippo.storage.StorageRoots;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Activity for viewing the content of an archive.
 */
public class ZippoViewerActivity extends Activity {
    ZipListView zipList;
    AdBannerHelper adManager;
    /** Parent of the current path, used to go up. */
    private String currentPath;
    /** Data source from which zip entries can be obtained. */
    ZipSource zipSource;
    /** Chosen output dir, suggested again in the extract dialog. */
    String chosenDir;
    /** Temporary files to remove. */
    Vector tempFiles = new Vector();
    /** File that a content URI's 7-zip stream is copied to before loading, or null. */
    File streamCopy;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Reset on each creation, so the first extract dialog suggests a name taken from the
        // archive path.
        chosenDir = null;
        setContentView(R.layout.zipview);
        // displayName never returns null, so the title always formats.
        setTitle(this.getString(R.string.zip_title, displayName()));
        // Ad support
        LinearLayout adlayout = (LinearLayout) findViewById(R.id.adcontainer);
        adManager = new AdBannerHelper(this);
        adManager.loadAdInto(adlayout);
        zipList = (ZipListView) findViewById(R.id.zipentries);
        zipList.setOnItemClickListener(new ViewerItemClickListener(this));
        // The viewer starts at the archive root, so no up arrow is shown.
        currentPath = null;
        ActionBarCompat.setHomeUpEnabledIfSupported(this, currentPath != null);

        Log.i("Zippo", "Viewer:" + getIntent().getDataString());
        String mime = getIntent().getType();
        File file = archiveFile();
        // Content URIs have no File, so only the mime type can select the 7-zip reader for them;
        // the reader needs a File, so the load task first copies their stream to streamCopy.
        // Everything else is read as a stream through SourceFactory.
        if(MimeType.getInstance().isSevenZipType(mime) || MimeType.getInstance().isSevenZip(file)) {
            if(file == null) {
                file = streamCopy = new File(getCacheDir(), "zip_" + System.nanoTime() + ".7z");
                tempFiles.add(file);
            }
            zipSource = new ZipArchive(file);
        } else {
            zipSource = SourceFactory.create(new ViewerStreamSource(this));
        }

        // So the file name is available.
        zipSource.setPath(archiveName());
        // Name and mime type are set before the load task runs, so the source has them while
        // loading.
        zipSource.setLabel(mime);
        // Load the archive in a progress task.
        final ProgressTask task = new ProgressTask(this, new ViewerLoadCallbacks(this));
        task.setTitle(getResources().getString(R.string.decompression_title));
        task.setMessage(getResources().getString(R.string.decompression));
        task.execute();
    }

    /**
     * Change the current directory. Nothing happens if null.
     *
     * @param input new directory name, may be null.
     */
    private void openDirectory(String input) {
        ZipEntryAdapter adapter = (ZipEntryAdapter) zipList.getAdapter();
        // A null input, or no adapter yet because loading has not finished, leaves everything
        // unchanged.
        if(adapter != null && input != null) {
            adapter.setParentNode(input);
            // currentPath stores the parent of the new directory, which is the target of the home
            // button.
            currentPath = adapter.getParentPath(); // save the updated value
            ActionBarCompat.setHomeUpEnabledIfSupported(this, !isAtRoot());
        }
    }

    /**
     * Return true if current position is at root.
     *
     * @return true if at root, false otherwise.
     */
    private boolean isAtRoot() {
        ZipEntryAdapter adapter = null;
        if (zipList != null) {
            adapter = (ZipEntryAdapter) zipList.getAdapter();
        }
        // A null or "/" path counts as the root, and so does the state before any adapter exists.
        return adapter == null || adapter.getCurrentPath() == null
                || "/".equals(adapter.getCurrentPath());
    }

    /**
     * Return the archive represented by given uri, if Uri uses file schema.
     * Otherwise return null.
     *
     * @return represented file, or null if the uri is not a file uri.
     */
    public File archiveFile() {
        // Only file: URIs map to a File; content URIs yield null.
        return (ContentResolver.SCHEME_FILE.equals(getIntent().getData().getScheme())) ? new File(getIntent().getData().getPath()) : null;
    }

    /**
     * Perform an action on clicked item: directory or file.
     *
     * @param l     list
     * @param v     clicked view
     */
    protected void onEntryClicked(AdapterView l, View v) {
        if(zipSource == null) return;
        // A row tag is either a ZipEntry or a String holding the parent path for the go-up row.
        if(v.getTag() instanceof ZipEntry) {
            ZipEntry entry = (ZipEntry) v.getTag();
            // Directory entries are opened as directories; all others are
            // extracted and viewed.
            if(entry.isDirectory()) {
                openDirectory(entry.getName());
            } else {
                final ProgressTask task = new ProgressTask(this, new ExtractAndViewCallback(this, entry));
                task.setTitle(getResources().getString(R.string.reading_title));
                task.setMessage(getResources().getString(R.string.reading));
                task.execute();
            }
        } else {
            String parent = (String) v.getTag();
            openDirectory(parent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if(!isAtRoot()) {
                // Goes to the parent saved by the last openDirectory call.
                openDirectory(currentPath);
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Go up one level until the root is reached
        ZipEntryAdapter adapter = (ZipEntryAdapter) zipList.getAdapter();
        // Back walks up one level per press and leaves the viewer only at the root.
        if(adapter != null && !isAtRoot()) {
            openDirectory(adapter.getParentPath());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem extractItem = menu.add(Menu.CATEGORY_SECONDARY, 205, Menu.NONE, R.string.menu_extract);
        extractItem.setOnMenuItemClickListener(new ViewerExtractMenuListener(this));
        extractItem.setIcon(R.drawable.ic_action_device_access_sd_storage);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            extractItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        MenuItem aboutItem = menu.add(Menu.CATEGORY_SECONDARY, 205, Menu.NONE, R.string.menu_about);
        aboutItem.setOnMenuItemClickListener(new ViewerAboutMenuListener(this));
        aboutItem.setIcon(R.drawable.ic_action_action_about);
        return true;
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        // Delete any extracted file
        Log.d("Zippo", "DESTROY");
        // Removes every file recorded by ExtractAndViewCallback. A failed delete is ignored and
        // leaves the file behind.
        for(Enumeration e = tempFiles.elements(); e.hasMoreElements(); ) {
            File file = (File) e.nextElement();
            try {
                file.delete();
            } catch(Throwable ignored) {
                // Ignored
            }
        }
        super.onDestroy();
    }

    /**
     * Extract all data to the given folder.
     *
     * @param file
     * @param folder
     */
    void extractTo(final File file, final String folder) {
        // file is the target directory; folder is used only in the success message.
        final ProgressTask task = new ProgressTask(this, new ExtractAllCallback(this, folder, file));
        task.setTitle(getResources().getString(R.string.extracting_title));
        task.setMessage(getResources().getString(R.string.extracting));
        task.execute();
    }

    /**
     * Show a toast notification.
     *
     * @param text
     */
    public void showToast(String text) {
        final Toast toast = Toast.makeText(getApplicationContext(), text,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Return file name from Intent. Either the Uri or file is used.
     * @return file name.
     */
    public String archiveName() {
        // For non-file URIs the name comes from the content resolver's DISPLAY_NAME column and may
        // be null.
        return ContentResolver.SCHEME_FILE.equals(getIntent().getData().getScheme()) ? new File(getIntent().getData().getPath()).getName() : queryDisplayName(getContentResolver(), getIntent().getData());
    }

    /**
     * Return display name for uri, if resolver can query it.
     * @param resolver app content resolver.
     * @param uri uri to scan.
     * @return document name, or null if it cannot be obtained
     */
    public String queryDisplayName(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            // On an empty result moveToFirst returns false and getString throws. The catch then
            // turns that into null.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if(columnIndex >= 0) {
                return cursor.getString(columnIndex);
            }
        } catch(Throwable t) {
          // Ignored
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Show a long toast.
     *
     * @param text
     */
    public void showLongToast(String text) {
        final Toast toast = Toast.makeText(getApplicationContext(), text,
                Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Return the formatted display name, or an empty string if null.
     *
     * @return display name.
     */
    public String displayName() {
        final String intentName = archiveName();
        // Empty instead of null so callers can format it directly.
        return intentName == null ? "" : intentName;
    }

    /**
     * Show a dialog with about information
     */
    protected void showAboutDialog() {
        String versionName = "";
        try {
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // ignore
        }
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(
                        getApplicationContext().getString(R.string.about,
                                versionName))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.goto_hcode,
                        new GotoSiteListener(this))
                .setIcon(R.drawable.ic_launcher);
        aboutDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Returns the stream to get data from.
     * @return a stream.
     * @throws IOException if the input cannot be read.
     */
    InputStream openArchiveStream() throws IOException {
        // Data strings starting with http are rejected before any stream is opened.
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("http")) {
            // HTTP stream not implemented.
            throw new IOException("not implemented");
        }
        return new BufferedInputStream(getContentResolver().openInputStream(getIntent().getData()));
    }

    /**
     * Copy the archive stream to the given file.
     * @param target file to write.
     * @throws IOException if the input cannot be read or the file written.
     */
    void copyArchiveStream(File target) throws IOException {
        InputStream in = openArchiveStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if(out != null) {
                out.close();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


    /**
     * Show extract dialog to select where extracting the archive.
     * It suggests a subdirectory under the root directory with archive name
     * (minus extension).
     */
    void showExtractDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.choosedir_title);
        dialog.setMessage(R.string.choice_extract_info);
        View inner = LayoutInflater.from(this).inflate(R.layout.dialog_extractdir_choice, null);
        dialog.setView(inner);
        dialog.setIcon(R.drawable.ic_action_device_access_sd_storage);
        Spinner locations = (Spinner) inner.findViewById(R.id.location);
        String labels[] = new String[StorageRoots.getCount()];
        for(int i = 0; i < labels.length; i++) {
            StorageRoot root = StorageRoots.getRoot(i);
            labels[i] = root.getLabel(this);
        }
        locations.setAdapter(new ArrayAdapter(this, R.layout.root_list_item, labels));
        EditText editDir = (EditText) inner.findViewById(R.id.directory);
        // If the archive path starts with one root select that root and a suggested name (without extension)
        // as default directory
        File suggested = null;
        // A previously chosen directory takes precedence over the suggestion derived from the
        // archive path.
        if(chosenDir != null && chosenDir.length() > 0) {
            // Reuse the last choosen directory
            suggested = new File(chosenDir);
        } else if (ContentResolver.SCHEME_FILE.equals(getIntent().getData().getScheme())) {
            // Under one of the root, make an automatic folder
            File archive = new File(getIntent().getData().getPath());
            File parentDir = archive.getParentFile();
            // For example, /sdcard/docs/a.zip under root /sdcard gives parent /sdcard/docs,
            // relative /docs and suggestion /docs/a. A name with no dot, or with its only dot
            // first, gets no suggestion, but its root is still selected.
            int lastSepar = archive.getName().lastIndexOf(".");
            for(int i = 0; i < StorageRoots.getCount(); i++) {
                StorageRoot root = StorageRoots.getRoot(i);
                // A plain string prefix test; the first matching root in StorageRoots order wins.
                if(parentDir.getAbsolutePath().startsWith(root.getPath())) {
                    locations.setSelection(i);
                    if(lastSepar > 0) {
                        File relative = new File("/" + parentDir.getAbsolutePath().substring(root.getPath().length()));
                        suggested = new File(relative, archive.getName().substring(0, lastSepar));
                    }
                    break;
                }
            }
        }
        if(suggested == null)
            suggested = new File(getResources().getString(R.string.UnzipFiles));
        editDir.setText(suggested.getAbsolutePath());
        // Puts the cursor at the end of the suggested path.
        editDir.setSelection(editDir.getText().length());
        // ExtractDirListener strips one leading "/" and resolves the rest under the selected root.
        dialog.setPositiveButton(android.R.string.ok, new ExtractDirListener(this, locations, editDir));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

}
