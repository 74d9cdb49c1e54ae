package com.obvifen.zippo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvifen.zippo.source.ZipEntry;
import com.obvifen.zippo.source.ZipSource;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Adapter used to render ZipEntries (folders and files) in a ListView.
 */
public class ZipEntryAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "ZipEntryAdapter";
	private ZipSource _zip;
	private Context _context;
	private String _parentDirectory; // Directory we're currently browsing
	private Vector<ZipEntry> _nodeEntries= new Vector<ZipEntry>(); // List of ZipEntry entrys for the current _parentDirectory

	/**
	 * Create the ZipEntryAdapter for a loaded archive source; entry names are absolute, the root is "/"
	 * @param zip the source whose entries are listed
	 * @param c Context used to create views and load resources
	 */
	public ZipEntryAdapter(ZipSource zip, Context c) {
		_context = c;
		_zip = zip;
		
		// Start in the root of the zip, filtering all nodes of the directory-tree
		setParentNode(null);
	}
	
	/**
	 * Directories are represented by trailing slash on name in zip file. 
	 * @param parent name of the directory to list, or null or "/" for the root
	 */
	public void setParentNode(String parent) {
		// Store the base name of the parent directory
		if ((parent != null) && (parent.endsWith("/"))) {
			// The trailing slash is stripped so it compares with File.getParent(), e.g. "/docs/"
			// becomes "/docs", the parent of "/docs/a.txt", and "/" becomes "", the root.
			_parentDirectory = parent.substring(0,parent.length()-1);
		} else {
			_parentDirectory = parent;
		}
		
		_nodeEntries.clear();
		
		// Cycle through the file items in this file resource
		// If the parent of the name matched the requested parent, we store it
		File currentItem ;
		String parentName;
		
		// File drops a trailing slash, so the entry "/docs/sub/" has parent "/docs" and lists as a
		// child of docs. At the root, only entries whose parent is "/" are kept.
		for (int i = 0; i<_zip.getCount(); i++)  {
			currentItem = new File(_zip.getEntry(i).getName());
			parentName = currentItem.getParent();
			// "/" is the parent if the currentItem is in the root of this file
			if (((_parentDirectory==null)||(_parentDirectory.length()==0)) && "/".equals(parentName)) 
			{				
				_nodeEntries.add(_zip.getEntry(i));
			} else if ((_parentDirectory!=null) && (_parentDirectory.equals(parentName))) 
			{
				_nodeEntries.add(_zip.getEntry(i));
			}
		}
		
		// Sorted as an array: directories first, then full names ignoring case. Siblings share the
		// same parent prefix, so this follows their own names.
		ZipEntry[] entries = new ZipEntry[0];
		entries = _nodeEntries.toArray(entries);
		Arrays.sort(entries, new Comparator<ZipEntry>()
		{
			public int compare(ZipEntry object1, ZipEntry object2) {
				int res;
				if (object1.isDirectory()==object2.isDirectory()) {
					res = object1.getName().compareToIgnoreCase(object2.getName());
				} else {
					if (object1.isDirectory()) res = -1; else res = 1;
				}
				return res;
			}
		});
		
		_nodeEntries.clear();
		_nodeEntries.addAll(Arrays.asList(entries));
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Return the listed directory, "/" at the root
	 */
	public String getCurrentPath() {
		return (_parentDirectory == null) || (_parentDirectory.length() == 0) ? "/" : _parentDirectory;
	}

	/**
	 * Return the parent of the listed directory, null at the root
	 */
	public String getParentPath() {
		return new File(getCurrentPath()).getParent();
	}

	/**
	 * Return the count of items in this list. This is _nodeEntries.size(), 
	 * plus one for the up a directory control when not at the root
	 */
	@Override
	public int getCount() {
		// The go-up row is counted only when not at the root.
		return _nodeEntries.size()+((_parentDirectory == null)||(_parentDirectory.length()==0)?0:1);
	}

	/**
	 * Return the item at the given position, if there is no item. Return null. 
	 */
	@Override
	public Object getItem(int position) {
		if (_parentDirectory != null) {
			if (_parentDirectory.length()>0) {  
				position--;
			}
		}
		return position < 0 ? null : _nodeEntries.elementAt(position);
	}
	
	/**
	 * The item id is the position itself
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	Drawable getIconAt(int position) {
		Drawable result;

		final ZipEntry entry = (ZipEntry)getItem(position);

		if (entry == null) {
			// Next Directory up
			result = _context.getResources().getDrawable(android.R.drawable.ic_menu_revert);
		} else if (entry.isDirectory()) {
			// Directory
			result = _context.getResources().getDrawable(R.drawable.directory); 			
		} else {		
			final PackageManager pm = _context.getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setType(MimeType.getInstance().getType(entry.getName()));
		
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
		final ZipEntryView view;
		
		if (convertView == null) {
			view = new ZipEntryView(_context);
		} else {
			view = (ZipEntryView)convertView;
		}
		
		final ZipEntry entry = (ZipEntry) getItem(position);
		if (entry != null) {
			// Shows only the last path component: "docs/a.txt" shows "a.txt".
			String t = new File(entry.getName()).getName();
			view.setText(t);
			view.setTag(entry);
		} else {
			// Only reached below the root. "/a/b" gives parent "/a", shown as "a" and tagged "/a". One
			// level deep the parent is "/", shown and tagged as "/", which setParentNode treats as
			// the root.
			String parentNode = getParentPath();
			view.setText(_context.getResources().getString(R.string.upto,"/".equals(parentNode)?"/":new File(parentNode).getName()));
			view.setTag(parentNode); // Tag with the parent directory name to navigate to
		}
		
		view.setIcon(getIconAt(position));
		
		return view;
	}
}
