/*
 * Adapts a Commons Compress ArchiveEntry to the ZipEntry view. Its name is the entry name resolved
 * once to an absolute path, which is the key CompressedArchive uses for lookups, parent checks and
 * matching during extractAll.
 */
package com.obvifen.zippo.archive;

import org.apache.commons.compress.archivers.ArchiveEntry;

import com.obvifen.zippo.source.ZipEntry;

import java.io.File;

/**
 * 
 * Wraps the raw zip entries;
 * **/
public class ZipEntryWrapper implements ZipEntry {

	private ArchiveEntry entry;
	private String path;
	private File file;

	public ZipEntryWrapper(ArchiveEntry entry){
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

	public ArchiveEntry getEntry() {
		return entry;
	}
	
	
}
