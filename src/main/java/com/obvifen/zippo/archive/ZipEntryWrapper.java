package com.obvifen.zippo.archive;

import a.a.a.a.a.a_2;

import com.obvifen.zippo.source.ZipEntry;

import java.io.File;

/**
 * 
 * Wraps the raw zip entries;
 * **/
public class ZipEntryWrapper implements ZipEntry {

	private a_2 entry;
	private String path;
	private File file;

	/**
	 * getName returns the absolute form of the entry name, and a trailing slash is dropped by
	 * File.
	 */
	public ZipEntryWrapper(a_2 entry){
		this.entry = entry;
		this.file = new File(entry.getName());
		// Callers such as findEntry must pass new File(name).getAbsolutePath() to match.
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

	public a_2 getEntry() {
		return entry;
	}
	
	
}
