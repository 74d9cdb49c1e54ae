/*
 * Drives the archive viewer activity under Robolectric, with external storage pointed at a fresh
 * temporary folder, and checks its list rows, folder navigation, extraction, about link and
 * failure toasts. Each test first writes an archive under root with the Archives helpers, then
 * calls view, which launches the activity from an ACTION_VIEW intent and waits for the load to
 * settle. The controller, viewer and list fields are replaced on every view call, so the
 * assertions after a call always refer to the most recently launched activity.
 */
package com.obvifen.zippo;

import static com.obvifen.zippo.Screens.rows;
import static com.obvifen.zippo.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * TemporaryFolder gives each test a new folder and removes it afterwards, so archives and
     * extracted files never carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File root;
    private ActivityController<ZippoViewerActivity> controller;
    private ZippoViewerActivity viewer;
    private ListView list;

    /**
     * Runs before every test, so the archives, the default extraction target (root/a) and the
     * .zipviewer folder for viewed entries all live in one storage folder.
     */
    @Before
    public void useStorage() throws Exception {
        root = temp.newFolder("storage");
        Screens.useStorage(root);
    }

    /**
     * Only names a file directly under root; the Archives helpers create it.
     */
    private File archive(String name) {
        return new File(root, name);
    }

    /** Send the viewer an ACTION_VIEW intent and wait for its load. */
    private void view(Uri uri, String type) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        controller = Robolectric.buildActivity(ZippoViewerActivity.class, intent).setup();
        viewer = controller.get();
        list = viewer.findViewById(R.id.zipentries);
        // Loading ends either with an adapter on the list or, on failure, with only a toast, so
        // the wait accepts both outcomes.
        Screens.waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    /** A content: URI that the resolver answers with the file's bytes. */
    private Uri content(File file) {
        // The authority is arbitrary; the shadow resolver answers exactly this URI. The supplier
        // opens a new stream each time it is asked, and wraps IOException because the supplier
        // cannot throw a checked exception.
        Uri uri = Uri.parse("content://some.provider/" + file.getName());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    private void waitForToast() throws InterruptedException {
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Label of the row that climbs back to the named folder, where "/" stands for the archive
     * root.
     */
    private String up(String name) {
        return viewer.getString(R.string.upto, name);
    }

    @Test
    public void zipTarGzAndSevenZipListTheirRoot() throws Exception {
        Archives.zip(archive("a.zip"), "docs/a.txt=alpha", "docs/sub/b.txt=beta", "empty/", "top.txt=top");
        view(Uri.fromFile(archive("a.zip")), "application/zip");
        assertEquals(viewer.getString(R.string.zip_title, "a.zip"), viewer.getTitle().toString());
        assertEquals(Arrays.asList("docs", "empty", "top.txt"), rows(list));

        File tgz = Archives.tar(archive("b.tar.gz"), "gz", "x/y.txt=why", "z.txt=zed");
        view(content(tgz), "application/x-gtar-compressed");
        assertEquals(Arrays.asList("x", "z.txt"), rows(list));

        Archives.sevenZip(archive("c.7z"), "in/deep.txt=deep", "seven.txt=7");
        view(Uri.fromFile(archive("c.7z")), "application/x-7z-compressed");
        assertEquals(Arrays.asList("in", "seven.txt"), rows(list));
        // Same 7z archive, this time read through the resolver instead of the file path.
        view(content(archive("c.7z")), "application/x-7z-compressed");
        assertEquals(Arrays.asList("in", "seven.txt"), rows(list));
    }

    @Test
    public void loneCompressedFileIsOneEntry() throws Exception {
        Archives.compressed(archive("notes.txt.gz"), "gz", "some notes");
        view(Uri.fromFile(archive("notes.txt.gz")), "application/gzip");
        assertEquals(Collections.singletonList("notes.txt"), rows(list));
    }

    @Test
    public void foldersOpenAndCloseByUpRowBackAndHome() throws Exception {
        Archives.zip(archive("a.zip"), "docs/a.txt=alpha", "docs/sub/b.txt=beta", "top.txt=top");
        view(Uri.fromFile(archive("a.zip")), "application/zip");
        tap(list, "docs");
        assertEquals(Arrays.asList(up("/"), "sub", "a.txt"), rows(list));
        tap(list, "sub");
        assertEquals(Arrays.asList(up("docs"), "b.txt"), rows(list));
        tap(list, up("docs"));
        assertEquals(Arrays.asList(up("/"), "sub", "a.txt"), rows(list));
        tap(list, up("/"));
        assertEquals(Arrays.asList("docs", "top.txt"), rows(list));

        tap(list, "docs");
        tap(list, "sub");
        viewer.onBackPressed();
        assertEquals(Arrays.asList(up("/"), "sub", "a.txt"), rows(list));
        // Home while inside docs returns to the root listing without finishing the viewer.
        viewer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(Arrays.asList("docs", "top.txt"), rows(list));
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void tappedEntryIsExtractedViewedAndRemovedOrToasts() throws Exception {
        Archives.zip(archive("a.zip"), "docs/a.txt=alpha");
        view(Uri.fromFile(archive("a.zip")), "application/zip");
        tap(list, "docs");
        tap(list, "a.txt");
        // Extraction runs in the background, so the started activity appears only after a wait.
        Screens.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        File extracted = new File(intent.getData().getPath());
        assertEquals(new File(root, ".zipviewer"), extracted.getParentFile());
        assertTrue(extracted.getName().startsWith("zip_") && extracted.getName().endsWith(".a.txt"));
        assertEquals("alpha", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));

        // Makes startActivity fail when no activity resolves the intent, so the second tap of the
        // same entry ends in the view_failed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(list, "a.txt");
        waitForToast();
        assertEquals(viewer.getString(R.string.view_failed), ShadowToast.getTextOfLatestToast());
        controller.destroy();
        assertFalse(extracted.exists());
    }

    @Test
    public void extractDialogWritesEveryEntryOrToastsTheFolderFailure() throws Exception {
        Archives.zip(archive("a.zip"), "docs/a.txt=alpha", "top.txt=top");
        view(Uri.fromFile(archive("a.zip")), "application/zip");
        Screens.menu(viewer, R.string.menu_extract);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText folder = dialog.findViewById(R.id.directory);
        assertEquals("/a", folder.getText().toString());
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForToast();
        assertEquals(viewer.getString(R.string.extraction_success, "a"), ShadowToast.getTextOfLatestToast());
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "a/docs/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("top", new String(Files.readAllBytes(new File(root, "a/top.txt").toPath()), StandardCharsets.UTF_8));

        // Clears the success toast so the next assertion reads only the toast from the second
        // press.
        ShadowToast.reset();
        Screens.menu(viewer, R.string.menu_extract);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.directory)).setText("a.zip/inside");
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(viewer.getString(R.string.directory_creation_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheSite() throws Exception {
        Archives.zip(archive("a.zip"), "top.txt=top");
        view(Uri.fromFile(archive("a.zip")), "application/zip");
        Screens.menu(viewer, R.string.menu_about);
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http", intent.getData().getScheme());
    }

    @Test
    public void junkOrHttpGivesAToast() throws Exception {
        Files.write(archive("junk.zip").toPath(), "no archive at all".getBytes(StandardCharsets.UTF_8));
        view(Uri.fromFile(archive("junk.zip")), "application/zip");
        assertEquals(viewer.getString(R.string.extraction_failed), ShadowToast.getTextOfLatestToast());

        // Without this reset, the wait inside view would end at once on the earlier toast.
        ShadowToast.reset();
        view(Uri.parse("http://example.invalid/a.zip"), "application/zip");
        assertEquals(viewer.getString(R.string.extraction_failed), ShadowToast.getTextOfLatestToast());
    }
}
