package com.obvifen.zippo.progress;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * Runs on the thread that called execute; 1000 shows the dialog, 1001 completes, 1002 cancels.
 */
class ProgressHandler extends Handler {
		
	final ProgressTask task;
	final Timer timer;
	final ProgressDialog dialog;
	/** Set by 1001, so a 1000 the timer posted just before it no longer shows the dialog. */
	boolean completed;
		
		ProgressHandler(ProgressTask task, Timer timer, ProgressDialog dialog){
			this.task = task;
			this.timer = timer;
			this.dialog = dialog;
		}
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1000 : 
				if(!completed){
					try{ dialog.show();} catch(Exception e){} // end app might be down 
				}
				break;
			case 1001 : 
				// Cancelling the timer stops a pending show once the work has finished; a show
				// already posted is dropped by completed.
				completed = true;
				if(timer != null){
					this.timer.cancel();
				}
				task.listener.onComplete();
				// The dismiss is only attempted when the dialog was actually shown.
				try{ if(dialog.isShowing()){ dialog.dismiss(); } }catch(Exception e){} // function call is asych treat error
				break;
			case 1002 : 
				task.listener.onCancel();
				break;
			default :
			}
		}
	}
