package com.obvifen.zippo;

import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class MimeType {
	
	private static MimeType _mimetypes = new MimeType();
	private HashMap<String, String> _extras = new HashMap<String, String>();
	
	
	/**
	 * Each line is a MIME type followed by extensions, e.g. "application/zip zip jar" maps both
	 * "zip" and "jar". A blank line adds nothing. Closes the stream even when reading fails.
	 */
	public void addMimeTypeFile(InputStream is) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				StringTokenizer words = new StringTokenizer(line);
				String type = null;
				if (words.hasMoreTokens()) {
					type = words.nextToken();
				} 
				while (words.hasMoreElements()) {
					String ext = words.nextToken();
					add(ext, type);
				}
			}
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (Exception e) {}
			}
			if (is != null) {
				try { is.close(); } catch (Exception e) {}
			}
		}
	}
	
	/**
	 * 
	 * Get instance of object to translate Files and file names to mimetypes
	 * 
	 * @return the shared MimeType object
	 */
	public static MimeType getInstance() {
		return _mimetypes;
	}
	

	private String[] _zipTypes = {
			"application/java-archive",
			"application/zip"
	};

	private String[] _archiveTypes = {
			"application/java-archive",
			"application/zip",
			"application/x-7z-compressed",
			"application/x-tar",
			"application/gzip",
			"application/x-gtar-compressed",
			"application/x-bzip2"
	};

	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final String SEVEN_ZIP_TYPE = "application/x-7z-compressed";

	public void add(String ext, String type) {
		_extras.put(ext, type);
	}
	
	/**
	 * The extension is the last dot-separated token: "a.tar.gz" gives "gz", a name without a dot
	 * gives the whole name. The system MimeTypeMap wins over added extras.
	 */
	public String getType(String fname) {
		String ext = null, type = null;
		
		StringTokenizer t = new StringTokenizer(fname, ".");
		while (t.hasMoreTokens()) {
			ext = t.nextToken();
		}
		
		// Try singleton MimeTypeMap first
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(ext);

		// If we have an ext, check for unmatched type
		if ((type == null) &&  (ext != null)) {
			type = _extras.get(ext);
		}
		
		return type;
	}

	public String getType(File file) {
		return getType(file.getName());
	}
	
	/**
	 * Exact, case-sensitive match only; null returns false.
	 */
	public boolean isZipType(String mimetype) {
		boolean result = false;
		for (int i = 0; i<_zipTypes.length; i++) {
			if (_zipTypes[i].equals(mimetype)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Determine if this file is an Android package
	 */
	public boolean isApk(File file) {
		return APK_TYPE.equals(getType(file));
	}

	/**
	 * Determine if this file is an archive that the viewer opens
	 */
	public boolean isArchive(File file) {
		String type = getType(file);
		for (int i = 0; i<_archiveTypes.length; i++) {
			if (_archiveTypes[i].equals(type)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSevenZipType(String mimetype) {
		return SEVEN_ZIP_TYPE.equals(mimetype);
	}

	/**
	 * A null file is not a 7-zip archive
	 */
	public boolean isSevenZip(File file) {
		return file != null && isSevenZipType(getType(file));
	}

	/**
	 * Determine if this file name suggests a zip archive
	 */
	public boolean isZipFile(String file) {
		return isZipType(getType(file));
	}
}
