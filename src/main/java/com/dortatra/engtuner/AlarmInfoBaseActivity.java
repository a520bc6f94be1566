/*
 * Base activity that hides the title bar and gives subclasses a periodic callback. startSniff
 * starts a background thread that posts MSG_BASE_SNIFF to mBaseHandler once per interval. The
 * handler calls the overridable onSniff on the thread that created it, which is the UI thread for
 * an activity. stopSniff clears the shared sBaseThreadRun flag so the loop ends. onDestroy stops
 * the loop and drops any queued sniff messages.
 */
package com.dortatra.engtuner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dortatra.smartutils.HyLogger;

public class AlarmInfoBaseActivity extends Activity  	 {
	private static final String TAG = "AlarmInfoBaseActivity";
	public Context mContext = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HyLogger.d(TAG, "onCreate");	
		// The no-title feature must be requested before any content view is set, so subclasses
		// should call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;			
	}
	
	
	
	@Override
	protected void onDestroy() {		
		stopSniff();
		// Removes sniff messages still queued, so onSniff is not called after the activity is
		// gone.
		mBaseHandler.removeMessages(MSG_BASE_SNIFF);			
		super.onDestroy();
	}


	protected boolean sBaseThreadRun = false;
	private int mSniffInterval = 1000;
	public static final int MSG_BASE_SNIFF = 1001;
	protected Handler mBaseHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == MSG_BASE_SNIFF) {
				onSniff();
			}
		}
	};
	protected void onSniff() {
		
	} 		
	
	protected void startSniff(int interval) {
		// An out-of-range interval is only logged; the thread still starts with that interval.
		if(interval < 2 || interval > 10000)
			HyLogger.e(TAG,"Sniff is only for short timer");
		
		HyLogger.e(TAG,"start");			
		mSniffInterval = interval;
		sBaseThreadRun = true;		
		// Every call starts a new thread, and all such threads share one flag and one interval.
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				while(sBaseThreadRun) {
					try {
						mBaseHandler.sendEmptyMessage(MSG_BASE_SNIFF);

						// The interval is read again on each pass, so a later startSniff also
						// changes the period of a thread that is already running.
						Thread.sleep(mSniffInterval);
						
					} catch (Exception e) {

						// Exceptions, including interruption, are printed and the loop continues
						// while the flag is set.
						e.printStackTrace();
					}
				}
			}
		}).start();		
	}
	
	protected void stopSniff() {	
		sBaseThreadRun = false;
				
		try {
			// give a short-interval sniff thread time to notice the stop flag
			if(mSniffInterval > 0 && mSniffInterval < 500)
				Thread.sleep(mSniffInterval + 10);
		} catch (InterruptedException e) {

		}
	}	
}
