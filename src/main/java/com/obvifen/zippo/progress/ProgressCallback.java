/*
 * doInBackground runs on a worker thread; onComplete and onCancel come through the handler.
 */
package com.obvifen.zippo.progress;

public interface ProgressCallback {

	void onComplete();
	
	void onCancel();
	
	void doInBackground();
}
