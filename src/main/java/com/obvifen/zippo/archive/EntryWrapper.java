/*
 * Adapts a 7z entry to the ZipEntry view. Its name is fixed once at construction as the entry name
 * resolved to an absolute path, the key ZipArchive uses for lookups and parent checks.
 */
package com.obvifen.zippo.archive;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

import com.obvifen.zippo.source.ZipEntry;

import java.io.File;

public class EntryWrapper implements ZipEntry {

	private SevenZArchiveEntry entry;
	private String path;
	private File file;

	public EntryWrapper(SevenZArchiveEntry entry){
		this.entry = entry;
		this.file = new File(entry.getName());
		this.path = file.getAbsolutePath();
	}
	
	@Override
	public String getName() {
		return path;
	}

	@Override
	public boolean isDirectory(){ return entry.isDirectory(); }
	
	public long getSize(){
		return entry.getSize();
	}

	public SevenZArchiveEntry getEntry() {
		return entry;
	}
	
	
}
