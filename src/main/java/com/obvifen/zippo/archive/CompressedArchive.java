/*
 * Reads archives through Commons Compress from an InputSource, including gzip or bzip2 streams
 * that openArchive first inflates in memory. load scans the stream once and caches a wrapper per
 * entry, then adds directory entries for parents the archive never lists; every wrapper name is an
 * absolute path. getEntry, getCount and extractAll depend on that cache, so load must run first,
 * and extractAll fails with "Missing entry" for any streamed entry it cannot match. Each
 * extraction reopens the source and reads it again from the start.
 */
package com.obvifen.zippo.archive;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import android.util.Log;

import com.obvifen.zippo.source.InputSource;
import com.obvifen.zippo.source.ZipEntry;
import com.obvifen.zippo.source.ZipSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CompressedArchive extends ZipSource {

	/**
	 * ZipEntryWrapper objects filled by load and addMissingParents; nothing clears them, so each
	 * call to load appends the archive's entries again.
	 */
	Vector entries = new Vector();
	InputSource source;

	public CompressedArchive(InputSource source){
		this.source = source;
	}

	private void addEntry(ArchiveEntry e){
		entries.add(new ZipEntryWrapper(e));
	}

	/**
	 * Wrapper names are absolute paths, so f is made absolute before the exact, case-sensitive
	 * comparison.
	 */
	private boolean containsFile(File f){

		String t = f.getAbsolutePath();

		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			ZipEntryWrapper e = (ZipEntryWrapper)i.next();
			if(t.equals(e.getName())){
				return true;
			}
		}

		return false;
	}

	/**
	 * Recurses to the top first, so ancestors are added before the child, and the root, which has
	 * no parent, is never added; for /a/b it adds /a and then /a/b. The trailing slash makes
	 * ZipArchiveEntry report a directory, and containsFile keeps a folder that is already listed
	 * from appearing twice.
	 */
	private void addParentDirs(File f){

		File parent = f.getParentFile();

		if(parent != null){
			addParentDirs(parent);
			ZipArchiveEntry m = new ZipArchiveEntry(f.getAbsolutePath()+"/");
			if(!containsFile(f)){
				entries.add((new ZipEntryWrapper(m)));
			}
		} 
	}

	/**
	 * Collects each distinct unlisted parent first and adds them afterwards, so entries is not
	 * changed while it is being iterated. Only direct parents are gathered here; addParentDirs
	 * fills in their ancestors.
	 */
	private void addMissingParents(){

		// find missng dirs
		List<File> dirs = new ArrayList<File>();

		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			ZipEntryWrapper e = (ZipEntryWrapper)i.next();
			File p = (new File(e.getName())).getParentFile();

			if(p != null && !containsFile(p) && !dirs.contains(p)){
				dirs.add(p);
			}
		}

		// Merge in missing parents
		for (Object element : dirs) {
			File p = (File)element;
			addParentDirs(p);
		}
	}

	/**
	 * Unpacks supported archive formats 
	 * */
	public ArchiveInputStream openArchive(InputStream is) throws IOException {

		// First treats the input as a plain archive and lets the factory detect its format from
		// the stream.
		try{  
			return (new ArchiveStreamFactory()).createArchiveInputStream(is);
		}catch (ArchiveException e){

			// try a compressed stream
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try{
				// Fallback for compressed data: the whole stream is inflated into os before the
				// archive check, so memory grows with the uncompressed size.
				CompressorInputStream compressorInput = (new CompressorStreamFactory()).createCompressorInputStream(is);
				
				byte[] buffer = new byte[100000];
				while(true){
					int read = compressorInput.read(buffer);
					if(-1 == read){
						break;
					}
					os.write(buffer, 0, read);
				}
				os.close();
				compressorInput.close();
				
				ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());
				// A compressed archive such as a tar.gz is recognised again on the inflated bytes.
				return (new ArchiveStreamFactory()).createArchiveInputStream(bais);

			}catch (CompressorException e1){
				// The data is neither an archive nor a compression format the factory knows.
				throw new IOException(); // clean error
			}catch (ArchiveException e1){
				// the uncompressed data is not an archive
				if(getPath() != null){
					// A single compressed file is wrapped as a one-entry tar so callers still get
					// an archive stream. Its name is the source path without its last extension,
					// so a path ending in notes.txt.gz gives notes.txt.
					String source = getPath();
					int ns = source.lastIndexOf('.');
					if(ns>0){
						source = source.substring(0,ns);
					}

					// Try convert to tar stream
					ByteArrayOutputStream tos = new ByteArrayOutputStream();
					ByteArrayInputStream decompressedInput = new ByteArrayInputStream(os.toByteArray());
					try{
						TarArchiveOutputStream tout = (new ArchiveStreamFactory()).createArchiveOutputStream("tar", tos);
						TarArchiveEntry tentry = new TarArchiveEntry(source);
						// The tar header needs the size before the data, and os.size() is the full
						// inflated length.
						tentry.setSize(os.size());
						tout.putArchiveEntry(tentry);
						
						byte[] buff = new byte[100000];
						while(true){
							int read = decompressedInput.read(buff);
							if(-1 == read){
								break;
							}
							tout.write(buff, 0, read);
						}
						decompressedInput.close();
						tout.closeArchiveEntry();
						tout.close();
						
						ByteArrayInputStream tais = new ByteArrayInputStream(tos.toByteArray());

						// Must be a tar format then
						return (new ArchiveStreamFactory()).createArchiveInputStream(tais);
					} catch (Throwable e3){ Log.e("Zippo", "Gzip/BZip uncompress error", e3);}
				}
			}
		}

		// Reached when the source path is unknown or wrapping the data as a tar failed.
		throw new IOException();
	}

	/**
	 * Exact, case-sensitive match on the absolute wrapper name; a null path or no match gives
	 * null.
	 */
	public ZipEntryWrapper findEntry(String path){

		if(path != null){
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				ZipEntryWrapper e = (ZipEntryWrapper)i.next();
				if(path.equals(e.getName())){
					return e;
				} 
			} // end for
		}

		// Not found
		return null;
	}


	@Override
	public ZipEntry getEntry(int index) {
		// An index outside the cache gives null rather than an exception.
		if(index >= 0 && index < entries.size()){
			return (ZipEntry)entries.elementAt(index);
		}
		return null;
	}



	/**
	 * Reopens the source and streams it up to the first entry whose raw archive name matches,
	 * ignoring case, then copies it in chunks of up to 1024 bytes. Returns toTarget, or null when
	 * nothing matched and no file was created. A size of 0 or -1 ends the loop at once and leaves
	 * an empty file.
	 */
	public File extractEntry(ArchiveEntry entry, File toTarget) throws IOException{

		Log.i("zipPack", "Extracting "+toTarget.getAbsolutePath());
		File targetEntry = null;
		InputStream in = null;
		FileOutputStream out = null;

		try {
			in = source.openStream();
			Log.i("zipPack", "Search "+entry.getName()+" "+entry.getSize());
			ArchiveInputStream zin = openArchive(in);
			ArchiveEntry zipEntry;
			while ((zipEntry = zin.getNextEntry()) != null) {

				if(entry.getName().equalsIgnoreCase(zipEntry.getName())){
					out = new FileOutputStream(toTarget);

					byte[] buf = new byte[1024];
					long size = entry.getSize();
					long count = 0;
					int len = 0;
					while(true){
						// the size check is taken before the read, so one more read follows the last chunk
						boolean continueLooping = count < size;
						int needed  = (size > buf.length ? buf.length : (int)size);
						len =  zin.read(buf, 0, needed);
						if(!continueLooping || len <= -1){
							break;
						}

						out.write(buf, 0, len);
						count += len;
					}

					targetEntry = toTarget;
					break;
				}
			}

		}
		finally {
			if (in != null) {
				try { in.close(); } catch (Exception e2) { }
			}
			if (out != null){
				try { out.close(); } catch (Exception e3) { }
			}
		}

		return targetEntry;
	}

	@Override
	public File extractEntry(ZipEntry e, File toTarget) throws IOException {	
		// Only ZipEntryWrapper entries are accepted; any other ZipEntry fails the cast.
		ZipEntryWrapper w = (ZipEntryWrapper)e;
		return extractEntry(w.getEntry(), toTarget);
	}


	@Override
	public void extractAll(File targetPath) throws IOException{
		// Extract every entry below targetPath

		InputStream in = null;

		try {
			targetPath.mkdirs();

			in = source.openStream();
			ArchiveInputStream zin = openArchive(in);
			ArchiveEntry next;
			byte[] buf = new byte[1024];
			while ((next = zin.getNextEntry()) != null) {

				// isInside rejects a name such as ../x that would resolve outside targetPath,
				// before anything is written for it.
				File targetFile = new File(targetPath, next.getName());
				if(!isInside(targetPath, targetFile)){
					throw new IOException("Invalid entry name "+next.getName());
				}
				File relPath = new File(next.getName()); // based on the relative archive url

				Log.i("Zippo", "next is  "+targetFile.getAbsolutePath());
				if (next.isDirectory()) {
					targetFile.mkdirs();
					continue;
				}

				targetFile.getParentFile().mkdirs();
				// Same conversion as the wrapper constructor, so this key matches the cached name;
				// without a prior load every file entry ends in "Missing entry".
				ZipEntryWrapper entry = findEntry(relPath.getAbsolutePath());

				if(entry != null){
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(targetFile);
						long size = entry.getSize();
						// The cached size bounds the copy from the current entry; an unknown size
						// of -1 aborts the whole extraction.
						if (size != -1) {
							long count = 0;
							int len = 0;
							while(count < size){
								int needed  = (size > buf.length ? buf.length : (int)size);
								len =  zin.read(buf, 0, needed);
								if(len <= -1){
									break;
								}

								out.write(buf, 0, len);
								count += len;
							}
						}
						else {
							throw new IOException("Invalid length for zip entry "+entry.getName());
						}
					}
					finally {
						if(out != null){
							try { out.close(); } catch (Exception e){}
						}
					}

				} else {
					throw new IOException("Missing entry "+next.getName());
				}

			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) { }
			}
		}
	}


	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The separator suffix keeps a
	 * sibling such as /out2/a from passing for base /out, and the base itself also counts as
	 * inside.
	 */
	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	@Override
	public void load() throws IOException {

		// scan the zip and cache the list of entries
		InputStream in = null;

		try {
			in = source.openStream();
			ArchiveInputStream zin = openArchive(in);
			ArchiveEntry next;

			while ( (next = zin.getNextEntry()) != null) {
				addEntry(next);
			}

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) { }
			}
		}

		// Runs only after a complete scan, adding the folders implied by entry names.
		addMissingParents();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

}
