package com.obvifen.zippo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Simple view that contains a small icon and a text field containing a file/zipentry name
 */
public class FileEntryView extends LinearLayout {
	
	private ImageView _icon;
	private TextView _text;

	/**
	 * Inflates into this LinearLayout with attachToRoot true, so the icon and text views are
	 * children of this view and found by id.
	 */
	public FileEntryView(Context context) {
		super(context);

		// Inflate the layout for this view
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.zipitemview, this, true);
		
		// Find and save the views
		_icon = (ImageView)findViewById(R.id.icon);
		_text = (TextView)findViewById(R.id.text);
	}

	/*package*/ void setIcon(Drawable icon) {
		_icon.setImageDrawable(icon);
	}
	
	/*package*/ void setText(String text) {
		_text.setText(text);
	}
	
}
