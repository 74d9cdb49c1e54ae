/*
 * Builds small test archives from specs such as x/y.txt=why, a file x/y.txt holding why, or
 * empty/, a folder. zip and tar go through write, which fills an archive in memory with Commons
 * Compress and then writes it to the file, through a compressor stream when one is named. sevenZip
 * writes a 7z straight to the file, and compressed wraps a single text with no archive around it.
 * Each returns the file it was given so callers can pass the result on directly.
 */
package com.obvifen.zippo;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Archives built for the tests: each entry is "name=content", or "name/" for a folder.
 */
class Archives {

    static File zip(File file, String... entries) throws Exception {
        return write(file, ArchiveStreamFactory.ZIP, null, entries);
    }

    /** A tar, compressed by the named compressor (gz, bzip2) unless it is null. */
    static File tar(File file, String compressor, String... entries) throws Exception {
        return write(file, ArchiveStreamFactory.TAR, compressor, entries);
    }

    /**
     * Each entry is flagged as a folder from its spec; a folder writes zero bytes, and
     * closeArchiveEntry ends each entry before the next put.
     */
    static File sevenZip(File file, String... entries) throws Exception {
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (String spec : entries) {
                byte[] data = content(spec);
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name(spec));
                entry.setDirectory(folder(spec));
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /** A lone file compressed by the named compressor. */
    static File compressed(File file, String compressor, String text) throws Exception {
        // compressor is a CompressorStreamFactory name, gz or bzip2 in the tests; closing the
        // stream in try-with-resources finishes the compressed data.
        try (OutputStream out = new CompressorStreamFactory().createCompressorOutputStream(compressor, new FileOutputStream(file))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static File write(File file, String format, String compressor, String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive stream must close, which finishes the archive, before bytes.toByteArray is
        // read below; reading inside this block would miss the closing records.
        try (ArchiveOutputStream<ArchiveEntry> out = new ArchiveStreamFactory().createArchiveOutputStream(format, bytes)) {
            for (String spec : entries) {
                byte[] data = content(spec);
                ArchiveEntry entry;
                if (format.equals(ArchiveStreamFactory.ZIP)) {
                    // Folder specs keep their trailing slash in the name, which makes the zip or
                    // tar entry a directory with no data.
                    ZipArchiveEntry zipEntry = new ZipArchiveEntry(name(spec));
                    zipEntry.setSize(data.length);
                    entry = zipEntry;
                } else {
                    TarArchiveEntry tarEntry = new TarArchiveEntry(name(spec));
                    // The size is set before putArchiveEntry because a tar header carries it, and
                    // writing more data than the header declares fails.
                    tarEntry.setSize(data.length);
                    entry = tarEntry;
                }
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        // With no compressor the archive bytes go to the file unchanged, giving a plain zip or
        // tar.
        try (OutputStream out = compressor == null ? new FileOutputStream(file)
                : new CompressorStreamFactory().createCompressorOutputStream(compressor, new FileOutputStream(file))) {
            out.write(bytes.toByteArray());
        }
        return file;
    }

    private static boolean folder(String spec) {
        return spec.endsWith("/");
    }

    private static String name(String spec) {
        // Splits at the first '=': a=b=c gives name a and content b=c; a spec with neither '=' nor
        // a trailing '/' makes substring throw StringIndexOutOfBoundsException.
        return folder(spec) ? spec : spec.substring(0, spec.indexOf('='));
    }

    private static byte[] content(String spec) {
        // Folders get no bytes; the text after the first '=' is encoded as UTF-8.
        return folder(spec) ? new byte[0] : spec.substring(spec.indexOf('=') + 1).getBytes(StandardCharsets.UTF_8);
    }
}
