package com.obvifen.zippo;

import static com.obvifen.zippo.Screens.rows;
import static com.obvifen.zippo.Screens.tap;
import static org.junit.Assert.assertEquals;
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
    private ListView list;

    @Before
    public void fillStorage() throws Exception {
        root = temp.newFolder("storage");
        new File(root, "b").mkdir();
        new File(root, "A/inner").mkdirs();
        for (String name : new String[] {"c.txt", "B.zip", "app.apk", "data.qqq", ".hidden", "A/in.txt"}) {
            new File(root, name).createNewFile();
        }
        Screens.useStorage(root);
        explorer = Robolectric.buildActivity(ZippoExplorerActivity.class).setup().get();
        list = explorer.findViewById(R.id.fileentries);
    }

    private String upRow(File dir) {
        return explorer.getString(R.string.upto, dir.getParentFile().getName());
    }


    @Test
    public void startListsTheRootFoldersFirst() {
        assertEquals("Storage", explorer.getTitle().toString());
        assertEquals(Arrays.asList(upRow(root), "A", "b", "app.apk", "B.zip", "c.txt", "data.qqq"), rows(list));
        assertEquals(explorer.getString(R.string.file_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersOpenAndCloseByUpRowBackAndHome() {
        tap(list, "A");
        assertEquals("A", explorer.getTitle().toString());
        assertEquals(Arrays.asList(explorer.getString(R.string.upto, "storage"), "inner", "in.txt"), rows(list));
        tap(list, explorer.getString(R.string.upto, "storage"));
        assertEquals("Storage", explorer.getTitle().toString());

        tap(list, "A");
        tap(list, "inner");
        explorer.onBackPressed();
        assertEquals("A", explorer.getTitle().toString());
        explorer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Storage", explorer.getTitle().toString());
        assertTrue(rows(list).contains("c.txt"));
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void anotherRootFromTheDrawerAndTheDialog() {
        ListView drawer = explorer.findViewById(R.id.left_drawer);
        assertEquals(Arrays.asList("Storage", "System root"),
                Arrays.asList(drawer.getAdapter().getItem(0), drawer.getAdapter().getItem(1)));
        drawer.performItemClick(Screens.row(drawer, 1), 1, 1);
        assertEquals("System root", explorer.getTitle().toString());
        assertEquals(new File("/"), ((FileEntryAdapter) list.getAdapter()).getCurrentDir());

        explorer.showRootDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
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
        assertEquals(Arrays.asList(upRow(root), "A", "b", "app.apk", "B.zip"), rows(list));

        Screens.menu(explorer, R.string.filefilter);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(rows(list).contains("c.txt"));
    }

    @Test
    public void archiveOpensInTheViewer() {
        tap(list, "B.zip");
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(ZippoViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "B.zip")), intent.getData());
        assertEquals("application/zip", intent.getType());
    }

    @Test
    public void apkOffersExecuteOrBrowse() {
        tap(list, "app.apk");
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getComponent());
        assertEquals("application/vnd.android.package-archive", intent.getType());

        tap(list, "app.apk");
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

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(list, "data.qqq");
        assertNull(shadowOf(explorer).getNextStartedActivity());
        assertEquals(explorer.getString(R.string.view_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSite() {
        Screens.menu(explorer, R.string.menu_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(explorer.getString(R.string.about, "1.0"), shadowOf(dialog).getMessage().toString());
        Screens.press(dialog, AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http", intent.getData().getScheme());
    }
}
