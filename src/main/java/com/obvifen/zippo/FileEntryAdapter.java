package com.obvifen.zippo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Adapter used to render Files in a ListView.
 */
public class FileEntryAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "FileEntryAdapter";
	private Context _context;
	private File _directory; // File we're currently browsing
	private File[] _files;  // A list of the files matching the current _directory and extension filter
	
	/**
	 * Accepts directories whatever the extension list, rejects any name starting with a dot, and
	 * accepts other files only when they end with a listed extension. An empty or null list
	 * accepts every file.
	 */
	private class FileExtensionFilter implements FileFilter {
		String[] extensions = new String[0];
		
		public FileExtensionFilter(String extensionlist) {
			if ((extensionlist != null) && (extensionlist.trim().length() > 0)) {
				StringTokenizer tkr = new StringTokenizer(extensionlist);
				extensions = new String[tkr.countTokens()];
				for (int ext = 0; tkr.hasMoreTokens(); ext++) {
					extensions[ext] = tkr.nextToken();
				}
			}
		}
		
		public boolean accept(File file) {
			boolean result = true;
			if (file.getName().startsWith(".")) {
				// Certainly ignore anything starting with .
				result = false;
			} else if ((file.isDirectory() == false) && (extensions.length != 0)) {
				result = false;
				for (int i = 0; (i<extensions.length); i++) {
					String ext = "."+extensions[i];
					String fext = file.getName();
					// For "A.ZIP" and extension "zip", ext is ".zip" and the last 4 characters
					// ".ZIP" match ignoring case. The name must be longer than ext, so a name that
					// is only the extension never matches.
					if (fext.length() > ext.length()) {
						fext = fext.substring(fext.length() - ext.length(),fext.length());
						if (ext.equalsIgnoreCase(fext)) {
							result = true;
							break;
						}
					}
				}
			}
			
			return result;
		}
	};
	
	/**
	 * Create an empty FileEntryAdapter; setDirectoryAndFilter populates it.
	 * @param c Context used to create views and load resources
	 */
	public FileEntryAdapter(Context c ) {
		_context = c;
	}

	/**
	 * Sets a whitespace separated list of extensions (without the leading dot) for file matching in the current directory.
	 */
	public void setFilter(String extensionList) throws SecurityException {
		// Needs a directory set by setDirectoryAndFilter first; with _directory still null,
		// listFiles would be called on null.
		setDirectoryAndFilter(_directory,extensionList);
	}

	/**
	 * Sets the directory to navigate from, and builds a matching sorted filter file list <br>
	 * List is populated to match the extensions in extensionList <br>
	 * Sorted into directories first, then by case insensitive name <br>
	 * 
	 * @param directory the directory to list
	 * @param extensionList whitespace separated extensions to match, or null/empty for all files
	 * @throws SecurityException if the directory is not readable
	 */
	public void setDirectoryAndFilter(File directory, String extensionList) throws SecurityException {
		_files = directory.listFiles(new FileExtensionFilter(extensionList));
		if (_files == null) { // listFiles returns null if this is not a readable directory
			_files = new File[0];
		}
		
		// Directories sort before files; within each group, order is by name ignoring case.
		Arrays.sort(_files, new Comparator<File>() {
			public int compare(File object1, File object2) {
				int res;
				if (object1.isDirectory() == object2.isDirectory()) {
					res = object1.getName().compareToIgnoreCase(object2.getName());
				} else {
					if (object1.isDirectory()) res = -1; else res = 1;
				}
				return res;
			}
		});
	
		// Assigned only after listing and sorting, so a SecurityException from listFiles leaves
		// both _files and _directory as they were.
		_directory = directory;
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Return the listed directory, or null before the first listing
	 */
	public File getCurrentDir() {
		return _directory;
	}

	/**
	 * Return the count of items in this list: the matching files, plus one for the go-up item unless browsing the root
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (_files != null) {
			count = _files.length;
		}
		
		// Add the up directory unless we are at the root
		return (_directory != null) && (!"/".equals(_directory.getAbsolutePath()))? count+1 : count;
	}

	/**
	 * Return the item at the given position, if there is no item. Return null, and assume this is the up to parent
	 */
	@Override
	public Object getItem(int position) {
		// Unless at the root, position 0 is the go-up row, so position 1 maps to _files[0]. The
		// go-up row returns null.
		if (_directory != null) {
			if (!"/".equals(_directory.getAbsolutePath())) {
				position--;
			}
		}
		return position < 0 ? null : _files[position];
	}
	
	/**
	 * The item id is the position itself
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Go-up row gets the revert icon, directories the directory icon, zip MIME types this app's
	 * icon. Other files get the icon of the first activity that can view their type, else
	 * unknownfile.
	 */
	Drawable getIconAt(int position) {
		Drawable result;
		final File file = (File)getItem(position);

		if (file == null) {
			// Next Directory up
			result = _context.getResources().getDrawable(android.R.drawable.ic_menu_revert);
		} else if (file.isDirectory()) {
			// Directory
			result = _context.getResources().getDrawable(R.drawable.directory); 			
		} else {
			final PackageManager pm = _context.getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			
			// getType returns null for an unknown extension; isZipType is then false and the query
			// runs with a null type.
			intent.setType(MimeType.getInstance().getType(file.getName()));
		
			// If this is an application/zip, we use our own icon to track the stuff. 
			if (MimeType.getInstance().isZipType(intent.getType())) {
				result = _context.getResources().getDrawable(R.drawable.icon);
			} else {
				final List<ResolveInfo>lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if ((lri != null) && (lri.size()>0)) {
					final ResolveInfo ri = lri.get(0);
					result = ri.loadIcon(pm);
				} else {
					result = _context.getResources().getDrawable(R.drawable.unknownfile);
				}
			}
		}
		
		return result;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileEntryView view;
		
		if (convertView == null) {
			view = new FileEntryView(_context);
		} else {
			view = (FileEntryView)convertView;
		}
		
		final File file = (File) getItem(position);
		if (file != null) {
			final String t = file.getName();
			view.setText(t);
			view.setTag(file);
		} else {
			// At a root-level directory the parent has an empty name or is null, so the row reads
			// "/". The tag is the parent File, which may be null.
			final File parentDir = _directory.getParentFile();
			String t;
			if ((parentDir == null) || (parentDir.getName() == null)  || (parentDir.getName().length() == 0)) {
				t = "/"; // Assume root
			} else {
				t = parentDir.getName();
			}
			
			view.setText(_context.getResources().getString(R.string.upto,t));
			view.setTag(parentDir); // Tag with the parent directory to navigate to
		}
		
		view.setIcon(getIconAt(position));
		
		return view;
	}
}
