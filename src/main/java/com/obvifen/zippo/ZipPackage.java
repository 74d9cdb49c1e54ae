package com.obvifen.zippo;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Provides access to distinct item in .zip file and optionally supports extracting this .zip file by name.
 *
 */
public class ZipPackage {
	
	/**
	 * Read a list of ZipEntries from any kind of stream
	 */
	public interface ZipStreamLoader {
		/**
		 * Each call must return a fresh stream from the start of the archive; readEntries and
		 * every extract open and close their own.
		 */
		public InputStream getInputStream () throws IOException; 
	}
	
	Vector<ZipEntry> _items = new Vector<ZipEntry>();
	ZipStreamLoader _zipLoader;
	
	/**
	 * Package from stream of bytes described by a loader
	 * @param zipLoader Interface that return ZipStreams on demand
	 */
	ZipPackage(ZipStreamLoader zipLoader) {
		_zipLoader = zipLoader;
	}
	
	/*package*/ void readEntries() throws IOException {
		// Appends every entry header in stream order to _items; the list is not cleared first.
		InputStream is = null;
		try {
			is = _zipLoader.getInputStream();
			ZipInputStream zis = new ZipInputStream(is);

			ZipEntry item;
			while ( (item = zis.getNextEntry())!= null) {
				add(item);
			}
		} finally {
			if (is != null) {try {is.close();} catch (Exception e) {}}
		}
	}
	
	/* package */ void extract(File directory) throws IOException {
		directory.mkdirs();
		InputStream is = null;
		try {
			is = _zipLoader.getInputStream();
			ZipInputStream zis = new ZipInputStream(is);
	
			// Entries must stay inside the target directory
			String basePath = directory.getCanonicalPath();
			ZipEntry item;
			File fItem;
			while ( (item = zis.getNextEntry())!= null) {
				fItem = new File(directory, item.getName());
				String itemPath = fItem.getCanonicalPath();
				// Comparing with basePath plus the separator keeps a sibling such as "/out2" from
				// passing for base "/out".
				if (!itemPath.equals(basePath) && !itemPath.startsWith(basePath + File.separator)) {
					throw new IOException("Entry outside target directory "+item.getName());
				}
				
				Log.i("Zippo","next is  "+fItem.getAbsolutePath());
				if (item.isDirectory()) {
					fItem.mkdirs();
				} else {
					// The size is taken from the entry collected by readEntries, since an entry
					// read from the stream header may report -1.
					ZipEntry ref = itemForName(item.getName());
				
					if (ref == null) throw new IOException("Missing entry "+item.getName());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(fItem);
						
						// buffer for writing file
						byte[] buf = new byte[1024];
						int size;
	
						long length = ref.getSize();
						if (length != -1) {
							// read/write all the contents of the entry
							long left = 0;
							int bytesRead=0;
							while (left < length) {
								// Each read is capped at the buffer size or the entry size; -1
								// ends the entry early.
								bytesRead = zis.read(buf, 0, (length > buf.length) ? buf.length : (int) length);
								if (bytesRead > -1) {
									size = bytesRead;
									fos.write(buf, 0, size);
									left+=bytesRead;
								} else {
									break;
								}
							}
						} else {
							throw new IOException("Invalid length for zip entry "+ref.getName());
						}
					} finally {
						if (fos != null) {try { fos.close(); }catch(Exception e) {}}
					}
				}
			}
		} finally {
			if (is != null) {try {is.close();}catch(Exception e) {}}
		}
	}
	
	private void add(ZipEntry item) {
		_items.add(item);
	}
	
	public int size() {
		return _items.size();
	}
	
	public ZipEntry itemAt(int index) {
		return index<0||index>=_items.size()?null:_items.elementAt(index);
	}
	
	public ZipEntry itemForName(String filename) {
		if (filename != null) {
			for (ZipEntry entry : _items) {
				if (filename.equals(entry.getName())) {
					return entry;
				}
			}
		}
		return null;
	}
	
	/**
	 * Rescans the archive from its start on every call to find the entry.
	 */
	public File extract(ZipEntry item, File extractfile) throws IOException {
		Log.i("zipPack","Extracting "+extractfile.getAbsolutePath());

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = _zipLoader.getInputStream();
			Log.i("zipPack","Search "+item.getName()+" "+item.getCrc());
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry e;
			while ( (e = zis.getNextEntry()) != null) {
				// Names match ignoring case; the first match in stream order wins.
				if (item.getName().equalsIgnoreCase(e.getName())) {
					break;
				}
			}
			
			// e is null when the stream ended without a match; null is returned and no file is
			// created.
			if ((e != null) && item.getName().equalsIgnoreCase(e.getName()) )   {
				fos = new FileOutputStream(extractfile);
				
				byte[] buf = new byte[1024];
	
				long needed = item.getSize();
				long total = 0;
	
				// read/write all the contents of the entry; a read is attempted before the end test
				while (true) {
					boolean more = total < needed;
					int bytesRead = zis.read(buf, 0, (needed > buf.length)
							              ? buf.length
							              : (int) needed);
					if (!(more & (bytesRead > -1))) {
						break;
					}
					fos.write(buf, 0, bytesRead);
					total+=bytesRead;
				}
			} else {
				return null;
			}
		} finally {
			if (is != null) {try {is.close();} catch (Exception e) {}}
			if (fos != null) {try {fos.close();} catch (Exception e) {}}
		}
		return extractfile;
	}
	
	/**
	 * Extract a zip item into a folder, keeping the entry's path. Delegates to extract(ZipEntry, File).
	 */
	public File extract(ZipEntry item, String extractfolder) throws IOException {
		// Resolved and checked before any stream is opened, so an entry such as "../x" throws
		// without writing anything.
		File target = new File(extractfolder, item.getName());
		// The entry must stay inside the target folder
		String basePath = new File(extractfolder).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry outside target directory "+item.getName());
		}
		return extract(item, target);
	}
	
}
