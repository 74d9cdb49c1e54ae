/*
 * Handles the user cancelling the progress dialog: interrupts the worker thread, stops the pending
 * delayed show and posts code 1002, which ProgressHandler turns into onCancel.
 */
package com.obvifen.zippo.progress;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class CancelListener implements DialogInterface.OnCancelListener {

	
	final ProgressTask task;
	final Thread thread;
	final Timer timer;
	final Handler handler;
	
	CancelListener(ProgressTask task, Thread thread, Timer timer, Handler handler){
		this.task = task;
		this.thread = thread;
		this.timer = timer;
		this.handler = handler;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(thread.isAlive()){
			thread.interrupt();
		}
		
		if(timer != null){ timer.cancel(); }
		Message cancelMessage = new Message();
		// WorkRunner still posts 1001 when doInBackground returns, so onComplete can follow
		// onCancel.
		cancelMessage.what = 1002;
		handler.sendMessage(cancelMessage);
	}
	
}
