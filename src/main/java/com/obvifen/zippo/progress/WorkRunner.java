/*
 * Runs the callback's work on its own thread and then posts code 1001 to the handler.
 */
package com.obvifen.zippo.progress;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WorkRunner implements Runnable {

		final ProgressTask task;
		final Handler handler; 
	
		WorkRunner(ProgressTask task, Handler handler){
			this.task = task;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			
			// Any Throwable is only logged, so 1001 is always posted and onComplete runs even
			// after a failure.
			try{
				task.listener.doInBackground();
			} catch ( Throwable e){
				Log.e("LongOperation", "Error while running operation", e);
			}
		
			Message completeMessage = new Message();
			completeMessage.what = 1001;
			handler.sendMessage(completeMessage);
		}
	}
