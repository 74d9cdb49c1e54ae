package com.obvifen.zippo.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Run UI thread operations with UI blocking modal dialog
 */
public class UIOperationRunner
{

    protected static final int MSG_START_PROGRESS = 1000;
    protected static final int MSG_DONE = 1001;
    protected static final int MSG_CANCEL = 1002;
	private long _progressStartDelay = 1000;
	private CharSequence _progressMessage = "Please wait....";
	private CharSequence _progressTitle = "Long operation";
	private Context _context = null;
	UIOperation     _listener = null;




    /**
	 * Create the a long operation
	 * @param context
	 * @param listener
	 */
	public UIOperationRunner(Context context, UIOperation listener)
	{
		_context = context;
		_listener = listener;

	}



    /**
	 * Get the progress start delay
	 * @return the delay for showing the progress dialog. default = 1000 msec
	 */
	public long getProgressStartDelay()
	{
		return _progressStartDelay;
	}



    /**
	 * Set the progress start delay
	 * @param startDelay - time to wait in milliseconds before showing the progress dialog
	 */
	public void setProgressStartDelay(long startDelay)
	{
		_progressStartDelay = startDelay;
	}



    /**
	 * Get the progress message that will be showed in progress dialog
	 * @return progress message in progress dialog
	 */
	public CharSequence getProgressMessage()
	{
		return _progressMessage;
	}



    /**
	 * Set the progress message that will be showed in progress dialog
	 * @param message - progress message
	 */
	public void setProgressMessage(CharSequence message)
	{
		this._progressMessage = message;
	}



    /**
	 * Get the progress title that will be showed in progress dialog
	 * @return progress title
	 */
	public CharSequence getProgressTitle()
	{
		return _progressTitle;
	}



    /**
	 * Set the progress title that will be showed in progress dialog
	 * @param title - progress title
	 */
	public void setProgressTitle(CharSequence title)
	{
		this._progressTitle = title;
	}
	
	/**
	 * Start the operation
	 */
	public void start()
	{
		final ProgressDialog dialog = new ProgressDialog(_context);
		dialog.setMessage(_progressMessage);
		dialog.setTitle(_progressTitle);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		final Timer t = new Timer();
		// Bound to the calling thread's Looper, so start() must be called from a Looper thread
		// such as the UI thread.
		final Handler notifier = new Handler()
		{
			/** Set by MSG_DONE, so a MSG_START_PROGRESS posted just before it shows nothing. */
			boolean done;

			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
				case MSG_START_PROGRESS:
					if (!done)
						dialog.show();
					break;
				
				case MSG_DONE:
					// Stops the pending timer so a fast operation never shows the dialog: with a
					// 1000 ms delay, finishing at 300 ms shows nothing.
					done = true;
					if (t != null)
						t.cancel();
						
					_listener.onOperationDone();
					try
					{
						if (dialog.isShowing())
							dialog.dismiss();
					}
					catch (Exception e)
					{
						
					}
					break;
				case MSG_CANCEL:
					_listener.onOperationCancel();
					break;

                default:
                    break;
				}
			}
			
		};
		
		final Thread loader  = new Thread(new Runnable()
		{
			@Override
			public void run() {
				// Throwable is caught so MSG_DONE is always posted, even when run() fails.
				try
				{
					_listener.run();
				}
				catch (Throwable e)
				{
					Log.e("LongOperation", "Error while running operation", e);
				}
				
				Message m = new Message();
				m.what = MSG_DONE;
				notifier.sendMessage(m);
				
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// interrupt() only requests a stop; the thread still posts MSG_DONE when run()
				// returns, so onOperationDone can follow onOperationCancel.
				if (loader.isAlive())
					loader.interrupt();
				if (t != null)
					t.cancel();
				
				Message m = new Message();
				m.what = MSG_CANCEL;
				notifier.sendMessage(m);
				
			}
		});
		
		// The dialog appears only if the operation is still running after _progressStartDelay ms.
		t.schedule(new TimerTask()
		    {

				@Override
				public void run()
				{
					Message m = new Message();
					m.what = MSG_START_PROGRESS;
					notifier.sendMessage(m);
				}
		
		    }
		, _progressStartDelay);
		
		
		// Started last so the handler, timer and cancel listener are all in place before MSG_DONE
		// can be posted.
		loader.start();
		
	}
}
