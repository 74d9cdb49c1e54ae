/*
 * Tests the archive sources the viewer uses, reading archives that Archives builds in a
 * TemporaryFolder. Most tests open a file through streamed, which wraps the file in a
 * stream-backed source and loads it. They then compare the sorted entry names from entries and
 * read single entries back through extract. The 7z test instead loads a ZipArchive on the file
 * itself and uses openHandles to check that no descriptor stays open. Other tests check extractAll
 * output, the refusal of paths outside the target, and an IOException on bytes that are no
 * archive.
 */
package com.obvifen.zippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.obvifen.zippo.archive.ZipArchive;
import com.obvifen.zippo.source.SourceFactory;
import com.obvifen.zippo.source.ZipEntry;
import com.obvifen.zippo.source.ZipSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/** The archive layer, as the viewer drives it: load, extractEntry, extractAll. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A CompressedArchive over a stream of the file, named as the viewer names it. */
    private ZipSource streamed(File file) throws IOException {
        // The lambda opens a new buffered FileInputStream on every call, so the source can read
        // the file more than once.
        ZipSource source = SourceFactory.create(() -> new BufferedInputStream(new FileInputStream(file)));
        // Gives the source the bare file name, such as notes.txt.gz, before load; the lone-file
        // test expects an entry named notes.txt to come from it.
        source.setPath(file.getName());
        source.load();
        return source;
    }

    /** Entry names, "/" ending the folders. */
    private static Map<String, ZipEntry> entries(ZipSource source) {
        // TreeMap sorts the keys, so keySet().toString() has a fixed order to compare against; a
        // later entry with the same key replaces an earlier one.
        Map<String, ZipEntry> entries = new TreeMap<>();
        for (int i = 0; i < source.getCount(); i++) {
            ZipEntry entry = source.getEntry(i);
            // A folder whose name is /docs/sub is stored under /docs/sub/, which tells folders
            // from files in the assertions.
            entries.put(entry.getName() + (entry.isDirectory() ? "/" : ""), entry);
        }
        return entries;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private String extract(ZipSource source, String name) throws IOException {
        File target = temp.newFile();
        // extractEntry must return the very target it was given; the text is then read back as
        // UTF-8.
        assertEquals(target, source.extractEntry(entries(source).get(name), target));
        return read(target);
    }

    /** How many of this process's open files are the given one (Linux /proc). */
    private static long openHandles(File file) throws IOException {
        // The links in /proc name resolved files, so the canonical path is compared rather than a
        // path that may run through symlinks.
        Path path = file.getCanonicalFile().toPath();
        // Each entry of /proc/self/fd is a symlink to what that descriptor has open;
        // try-with-resources closes the listing itself once it has been counted.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void zipAndJarListEntriesWithImpliedFolders() throws Exception {
        for (String name : new String[] {"a.zip", "a.jar"}) {
            // The zip holds no entry for docs/ or docs/sub/, yet both must be listed; empty/ is an
            // explicit empty folder.
            ZipSource zip = streamed(Archives.zip(temp.newFile(name), "docs/sub/b.txt=beta", "empty/", "top.txt=top"));
            assertEquals("[/docs/, /docs/sub/, /docs/sub/b.txt, /empty/, /top.txt]", entries(zip).keySet().toString());
            assertEquals("beta", extract(zip, "/docs/sub/b.txt"));
        }
    }

    @Test
    public void tarPlainGzipAndBzip2List() throws Exception {
        for (String compressor : new String[] {null, "gz", "bzip2"}) {
            ZipSource tar = streamed(Archives.tar(temp.newFile(), compressor, "x/y.txt=why", "z.txt=zed"));
            // The compressor is the assertion message, so a failure names the variant; null is the
            // plain tar.
            assertEquals(compressor, "[/x/, /x/y.txt, /z.txt]", entries(tar).keySet().toString());
            assertEquals("why", extract(tar, "/x/y.txt"));
        }
    }

    @Test
    public void sevenZipListsAndExtractsThroughZipArchive() throws Exception {
        File file = Archives.sevenZip(temp.newFile("c.7z"), "in/deep.txt=deep", "seven.txt=7");
        // Built on the File itself, not through streamed.
        ZipArchive seven = new ZipArchive(file);
        seven.load();
        assertEquals("[/in/, /in/deep.txt, /seven.txt]", entries(seven).keySet().toString());
        assertEquals("deep", extract(seven, "/in/deep.txt"));
        File out = temp.newFolder("out");
        seven.extractAll(out);
        assertEquals("deep", read(new File(out, "in/deep.txt")));
        assertEquals("7", read(new File(out, "seven.txt")));
        // Checked after load, extractEntry and extractAll, so a stream any of them left open would
        // give a count above zero.
        assertEquals(0, openHandles(file));
    }

    @Test
    public void loneCompressedFileIsOneEntryWithoutItsExtension() throws Exception {
        for (String compressor : new String[] {"gz", "bzip2"}) {
            ZipSource lone = streamed(Archives.compressed(temp.newFile("notes.txt." + compressor), compressor, "some notes"));
            // Only the compressor extension is dropped, so notes.txt.gz and notes.txt.bzip2 both
            // become /notes.txt.
            assertEquals("[/notes.txt]", entries(lone).keySet().toString());
            assertEquals("some notes", extract(lone, "/notes.txt"));
        }
    }

    @Test
    public void extractAllWritesUnderTheFolderAndRefusesAnEscape() throws Exception {
        File out = temp.newFolder("out");
        streamed(Archives.tar(temp.newFile(), "gz", "x/y.txt=why", "z.txt=zed")).extractAll(out);
        assertEquals("why", read(new File(out, "x/y.txt")));
        assertEquals("zed", read(new File(out, "z.txt")));

        // ../escaped.txt points at the parent of the target folder, which is the temporary root,
        // hence the existence check there.
        ZipSource evil = streamed(Archives.zip(temp.newFile("evil.zip"), "../escaped.txt=out"));
        try {
            evil.extractAll(temp.newFolder("target"));
            fail("an entry outside the folder was written");
        } catch (IOException expected) {
            // The IOException alone is not enough; no file may have been written before it was
            // thrown.
            assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
        }
    }

    @Test
    public void junkIsAnIOException() throws Exception {
        File junk = temp.newFile("junk.zip");
        // Plain text with no archive structure, under a .zip name.
        Files.write(junk.toPath(), "no archive at all".getBytes(StandardCharsets.UTF_8));
        try {
            streamed(junk);
            fail("junk loaded");
        } catch (IOException expected) {
            // the viewer toasts it
        }
    }
}
