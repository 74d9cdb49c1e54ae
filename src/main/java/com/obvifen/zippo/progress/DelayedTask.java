/*
 * Fires once on the Timer thread after the delay and posts code 1000, so the dialog is shown on
 * the handler's thread.
 */
package com.obvifen.zippo.progress;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class DelayedTask extends TimerTask {

	final ProgressTask task;
	final Handler handler;
	
	DelayedTask(ProgressTask task, Handler handler){
		this.task = task;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		
		Message m = new Message();
		m.what = 1000;
	    handler.sendMessage(m);
	}

}
