/*
 * Drives ZippoExplorerActivity under Robolectric over a temporary storage folder. fillStorage
 * creates folders b and A/inner and files of several types, including a hidden one. It then points
 * storage at that folder through Screens.useStorage and only then builds the activity. Tests read
 * the file list as row texts and act by tapping rows, menu items and dialog buttons. They check
 * the title, the rows, started intents and toasts. The last two tests call FileEntryAdapter and
 * MimeType directly to check filtering, sorting and MIME lookup.
 */
package com.obvifen.zippo;

import static com.obvifen.zippo.Screens.rows;
import static com.obvifen.zippo.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File root;
    private ZippoExplorerActivity explorer;
    /**
     * The file list, R.id.fileentries, which every test reads and taps.
     */
    private ListView list;

    @Before
    public void fillStorage() throws Exception {
        root = temp.newFolder("storage");
        new File(root, "b").mkdir();
        new File(root, "A/inner").mkdirs();
        for (String name : new String[] {"c.txt", "B.zip", "app.apk", "data.qqq", ".hidden", "A/in.txt"}) {
            new File(root, name).createNewFile();
        }
        // Must run before buildActivity so the activity sees the temporary folder as its storage.
        Screens.useStorage(root);
        explorer = Robolectric.buildActivity(ZippoExplorerActivity.class).setup().get();
        list = explorer.findViewById(R.id.fileentries);
    }

    /**
     * The up row names the parent folder; at the storage root that parent is the randomly named
     * temporary root, so the text is computed, not written out.
     */
    private String upRow(File dir) {
        return explorer.getString(R.string.upto, dir.getParentFile().getName());
    }


    @Test
    public void startListsTheRootFoldersFirst() {
        assertEquals("Storage", explorer.getTitle().toString());
        // Up row first, then folders A and b, then files ordered ignoring case: app.apk, B.zip,
        // c.txt, data.qqq; .hidden is not listed.
        assertEquals(Arrays.asList(upRow(root), "A", "b", "app.apk", "B.zip", "c.txt", "data.qqq"), rows(list));
        // Starting the explorer shows the file_info toast.
        assertEquals(explorer.getString(R.string.file_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersOpenAndCloseByUpRowBackAndHome() {
        tap(list, "A");
        assertEquals("A", explorer.getTitle().toString());
        // Inside A the up row names storage, the folder's real lower-case name, while the title at
        // the root reads Storage.
        assertEquals(Arrays.asList(explorer.getString(R.string.upto, "storage"), "inner", "in.txt"), rows(list));
        tap(list, explorer.getString(R.string.upto, "storage"));
        assertEquals("Storage", explorer.getTitle().toString());

        tap(list, "A");
        tap(list, "inner");
        // Back from inner goes up one level, to A.
        explorer.onBackPressed();
        assertEquals("A", explorer.getTitle().toString());
        explorer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Storage", explorer.getTitle().toString());
        assertTrue(rows(list).contains("c.txt"));
        // At the root, back leaves the activity instead of moving up.
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void anotherRootFromTheDrawerAndTheDialog() {
        ListView drawer = explorer.findViewById(R.id.left_drawer);
        assertEquals(Arrays.asList("Storage", "System root"),
                Arrays.asList(drawer.getAdapter().getItem(0), drawer.getAdapter().getItem(1)));
        // Position 1 is both the drawer row and the root index it selects.
        drawer.performItemClick(Screens.row(drawer, 1), 1, 1);
        assertEquals("System root", explorer.getTitle().toString());
        // System root lists /.
        assertEquals(new File("/"), ((FileEntryAdapter) list.getAdapter()).getCurrentDir());

        explorer.showRootDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item click picks root 0 and the positive button confirms it, bringing back Storage.
        shadowOf(dialog).clickOnItem(0);
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Storage", explorer.getTitle().toString());
        assertTrue(rows(list).contains("c.txt"));
    }

    @Test
    public void filterShowsArchivesOrAllFiles() {
        Screens.menu(explorer, R.string.filefilter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Archive filter: folders stay, and of the files only app.apk and B.zip remain, since the
        // extension list includes apk; c.txt and data.qqq drop out.
        assertEquals(Arrays.asList(upRow(root), "A", "b", "app.apk", "B.zip"), rows(list));

        Screens.menu(explorer, R.string.filefilter);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Item 1 means all files, so c.txt is back.
        assertTrue(rows(list).contains("c.txt"));
    }

    @Test
    public void archiveOpensInTheViewer() {
        tap(list, "B.zip");
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ZippoViewerActivity.class.getName(), intent.getComponent().getClassName());
        // B.zip goes to the viewer activity as a file URI with type application/zip, not to
        // another app.
        assertEquals(Uri.fromFile(new File(root, "B.zip")), intent.getData());
        assertEquals("application/zip", intent.getType());
    }

    @Test
    public void apkOffersExecuteOrBrowse() {
        tap(list, "app.apk");
        // An apk asks first; the positive button starts an implicit ACTION_VIEW with the package
        // archive type and no component, so the system chooses the app.
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getComponent());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        tap(list, "app.apk");
        // The negative button opens the same apk in the viewer instead.
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ZippoViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "app.apk")), intent.getData());
    }

    @Test
    public void otherFileOpensElsewhereOrToasts() {
        tap(list, "c.txt");
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(Uri.fromFile(new File(root, "c.txt")), intent.getData());

        // From here Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so the unknown qqq file cannot start one and must end in the view_failed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(list, "data.qqq");
        assertNull(shadowOf(explorer).getNextStartedActivity());
        assertEquals(explorer.getString(R.string.view_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSite() {
        Screens.menu(explorer, R.string.menu_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the about string formatted with 1.0.
        assertEquals(explorer.getString(R.string.about, "1.0"), shadowOf(dialog).getMessage().toString());
        // The neutral button opens a web page by an http URI.
        Screens.press(dialog, AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http", intent.getData().getScheme());
    }

    @Test
    public void adapterFiltersByExtensionIgnoringCaseAndSortsFoldersFirst() throws Exception {
        File dir = temp.newFolder("mixed");
        new File(dir, "Z").mkdir();
        // Z is a folder; zip has no extension and .d.zip is hidden.
        for (String name : new String[] {"b.gz", "A.ZIP", "zip", "c.txt", ".d.zip"}) {
            new File(dir, name).createNewFile();
        }
        FileEntryAdapter adapter = new FileEntryAdapter(explorer);
        adapter.setDirectoryAndFilter(dir, "zip gz");
        // Filter zip gz gives 4 rows: the up row, Z, A.ZIP and b.gz. Matching ignores case, so
        // A.ZIP passes, while c.txt, zip and .d.zip do not.
        assertEquals(4, adapter.getCount());
        // Position 0 is the up row, whose item is null.
        assertNull(adapter.getItem(0));
        assertEquals(Arrays.asList(new File(dir, "Z"), new File(dir, "A.ZIP"), new File(dir, "b.gz")),
                Arrays.asList(adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
        adapter.setFilter(null);
        // With no filter c.txt and zip join, giving 6 rows; .d.zip stays hidden.
        assertEquals(6, adapter.getCount());

        adapter.setDirectoryAndFilter(new File("/"), null);
        // At / the count equals the non-hidden entries with no extra row, so the filesystem root
        // has no up row.
        assertEquals(new File("/").listFiles(f -> !f.getName().startsWith(".")).length, adapter.getCount());
    }

    @Test
    public void mimeTableAndTypeTests() throws Exception {
        MimeType types = new MimeType();
        // Each line is a type followed by its extensions; the blank line is skipped.
        types.addMimeTypeFile(new java.io.ByteArrayInputStream("application/x-foo foo foox\n\ntext/x-mine txt\n".getBytes()));
        // Lookup uses the last extension, so a.b.foo gives foo.
        assertEquals("application/x-foo", types.getType("a.b.foo"));
        assertEquals("application/x-foo", types.getType(new File("x.foox")));
        // The added text/x-mine line does not take over txt, which still gives text/plain.
        assertEquals("text/plain", types.getType("a.txt"));
        assertNull(types.getType("a.unknown"));
        // Before the raw mime table is added, a.tar.bz2 does not count as an archive.
        assertFalse(types.isArchive(new File("a.tar.bz2")));

        types.addMimeTypeFile(explorer.getResources().openRawResource(R.raw.mime));
        // After it, every one of these names counts as an archive, including a.tar.bz2 with its
        // double extension.
        for (String name : new String[] {"a.zip", "a.jar", "a.7z", "a.tar", "a.gz", "a.tgz", "a.tar.bz2"}) {
            assertTrue(name, types.isArchive(new File(name)));
        }
        // An apk is not an archive to isArchive but is recognised by isApk.
        assertFalse(types.isArchive(new File("a.apk")));
        assertTrue(types.isApk(new File("a.apk")));
        assertTrue(types.isSevenZip(new File("a.7z")));
        // A null file is not 7z.
        assertFalse(types.isSevenZip(null));
        assertFalse(types.isSevenZipType("application/zip"));
    }
}
