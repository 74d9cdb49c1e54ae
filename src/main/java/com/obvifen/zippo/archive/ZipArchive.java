/*
 * Gives 7z files the same entry cache and extraction scheme, read through SevenZFile from a File
 * rather than from a stream. load caches one EntryWrapper per entry and adds directory entries for
 * unlisted parents. extractAll matches each entry against that cache, so load must run first. Each
 * extraction opens the file again and walks its entries in order, reading the current entry's
 * bytes from the SevenZFile itself.
 */
package com.obvifen.zippo.archive;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import android.util.Log;

import com.obvifen.zippo.source.ZipEntry;
import com.obvifen.zippo.source.ZipSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ZipArchive extends ZipSource{

	private final File file ;
	
	/**
	 * EntryWrapper objects filled by load; nothing clears them, so each load appends the entries
	 * again.
	 */
	Vector entries = new Vector();

	public ZipArchive(File f){
		this.file = f;
	}
	
	private void addEntry(SevenZArchiveEntry e){
		this.entries.add((new EntryWrapper(e)));
	}
	
	private boolean containsFile(File f){
		
		String t = f.getAbsolutePath();
		
		for (Iterator i = entries.iterator();
		i.hasNext(); ) {
			EntryWrapper e = (EntryWrapper)i.next();
			if(t.equals(e.getName())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds ancestors first through the recursion; setDirectory marks the synthetic entry as a
	 * folder, and containsFile stops duplicates when several entries share a parent.
	 */
	private void addParentDirs(File f){
		
		File parent = f.getParentFile();
		
		if(parent != null){
			addParentDirs(parent);
			SevenZArchiveEntry m = new SevenZArchiveEntry();
			m.setName(f.getAbsolutePath()+"/");
			m.setDirectory(true);
			if(!containsFile(f)){
				entries.add((new EntryWrapper(m)));
			}
		} 
	}
	
	/**
	 * Gathers distinct direct parents before changing entries, so the list is not modified while
	 * it is iterated.
	 */
	private void addMissingParents(){
		
		// find missng dirs
		List<File> dirs = new ArrayList<File>();
		
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			EntryWrapper e = (EntryWrapper)i.next();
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
	 * Exact, case-sensitive match on the absolute name; null or no match gives null.
	 */
	public EntryWrapper findEntry(String path){
		
		if(path != null){
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				EntryWrapper e = (EntryWrapper)i.next();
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
		if(index >= 0 && index < entries.size()){
			return (ZipEntry)entries.elementAt(index);
		}
		return null;
	}
	


	/**
	 * Opens the 7z file afresh and walks it up to the first entry whose raw name matches, ignoring
	 * case. Returns toTarget, or null if none matched. A size of 0 or -1 stops the copy at once
	 * and leaves an empty file.
	 */
	public File extractEntry(ArchiveEntry entry, File toTarget) throws IOException{

		Log.i("zipPack", "Extracting "+toTarget.getAbsolutePath());
		File targetEntry = null;
		FileOutputStream out = null;
		SevenZFile in = null;
		
		try {
			Log.i("zipPack", "Search "+entry.getName()+" "+entry.getSize());
			in = new SevenZFile(file);
			SevenZArchiveEntry zipEntry;
			while ((zipEntry = in.getNextEntry()) != null) {
				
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
						len =  in.read(buf, 0, needed);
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
			if (out != null){
				try { out.close(); } catch (Exception e3) { }
			}
			if (in != null){
				try { in.close(); } catch (Exception e3) { }
			}
		}
		
		return targetEntry;
	}

	@Override
	public File extractEntry(ZipEntry e, File toTarget) throws IOException {	
		// Accepts only EntryWrapper instances; any other ZipEntry fails the cast.
		EntryWrapper w = (EntryWrapper)e;
		return extractEntry(w.getEntry(), toTarget);
	}

	
	@Override
	public void extractAll(File targetPath) throws IOException{
		// Extract every entry below targetPath

		targetPath.mkdirs();

		SevenZFile in = new SevenZFile(file);
		SevenZArchiveEntry next;
		byte[] buf = new byte[1024];
		try {
		while ((next = in.getNextEntry()) != null) {
			
			// Each name is checked against targetPath first, so an entry resolving outside it
			// aborts extraction.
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
			// Uses the same absolute-path key as EntryWrapper; entries not cached by load end in
			// "Missing entry".
			EntryWrapper entry = findEntry(relPath.getAbsolutePath());

			if(entry != null){
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(targetFile);
					long size = entry.getSize();
					if (size != -1) {
						long count = 0;
						int len = 0;
						while(count < size){
							int needed  = (size > buf.length ? buf.length : (int)size);
							// SevenZFile.read returns bytes of the current entry only.
							len =  in.read(buf, 0, needed);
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
			in.close();
		}
	}


	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	@Override
	public void load() throws IOException {
		
		// scan the zip and cache the list of entries
		SevenZFile in = null;
		// The finally block adds parent folders even when reading fails, so a partly read archive
		// still gets directory entries.
		try {
			in = new SevenZFile(file);
			SevenZArchiveEntry next;
			while ( (next = in.getNextEntry()) != null) {
				addEntry(next);
			}

		} finally {
			// add the directories the archive does not list itself
			addMissingParents();
			if (in != null){
				in.close();
			}
		}
	}

	@Override
	public int getCount() {
		return entries.size();
	}

}
