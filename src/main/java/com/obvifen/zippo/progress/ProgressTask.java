package com.obvifen.zippo.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Timer;

/**
 * 
 * A convinience task that shows loading dialog
 * when doing a long running operation
 * 
 * 
 * **/
public class ProgressTask {

	private CharSequence message = "Please wait....";
	private CharSequence title = "Long operation"; 
	private Context context;
	/**
	 * Delay before the dialog appears; at 1000 ms, work finishing within a second never shows it.
	 */
	private long delayMillis = 1000;

	/** 
	 * Callback that runs the operation and is notified on completion or cancel
	 * **/
	ProgressCallback listener;
	
	/**
	 * Create a progress task instance
	 * 
	 * **/
	public ProgressTask(Context context, ProgressCallback listener){
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Launch the progress task async the loading dialog will only show up when delayMillis
	 * is exceeded and onComplete will be called once ProgressCallback.doInBackground has finished
	 * </br>
	 * The loadingbar will only show up if the operation doesn't complete whithin the delay time.
	 * **/
	public void execute() {

		final ProgressDialog dialog =  new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setTitle (title);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		final Timer timer = new Timer();

		
		// The handler binds to the calling thread, so dialog calls and callbacks land there.
		final Handler uiHandler = new ProgressHandler(this, timer, dialog);
		
		Thread thread = new Thread(new WorkRunner(this, uiHandler));
		
		// The cancel listener is registered before the thread starts, so cancelling is possible
		// for the whole run.
		dialog.setOnCancelListener(new CancelListener(this, thread, timer, uiHandler));
		// The timer posts 1000 after delayMillis unless completion or cancel cancels it first.
		timer.schedule(new DelayedTask(this, uiHandler), delayMillis);

		thread.start();
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}


}
