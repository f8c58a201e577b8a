package com.quavovo.hsing.utils.net;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.utils.LogUtil;

public class ProgressInfo implements Runnable {

	public final Handler handler;
	
	public long totalBytes;
	public long startTime;
	public boolean finished;

	public ProgressInfo(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public synchronized final void run() {
		// With no handler there is nowhere to post the next tick, so nothing is logged and nothing
		// is rescheduled.
		if (handler == null) {
			return;
		}
		
		// Speed is logged in KB per second: 2,048,000 bytes over 4 s gives 2000 KB / 4 = 500 KB/s.
		final float kb = (float) totalBytes / 1024;
		// Elapsed time is cut down to whole seconds, so 1999 ms counts as 1 s.
		final int s = (int) (System.currentTimeMillis() - startTime) / 1000;
		// Under one second, nothing is logged on that tick, but the next tick is still scheduled
		// so the periodic report continues.
		if (s == 0) {
			if (!finished) {
				handler.sendMessageDelayed(Message.obtain(handler, this), 1000);
			}
			return;
		}
		LogUtil.info("TEST","speed  " + kb / s + " ,s " + s);
		
		if (!finished) {
			if(handler != null) {
				// Posting this object as the message callback runs this method again after one
				// second, until finished is set.
				handler.sendMessageDelayed(Message.obtain(handler, this), 1000);
			}
			
		}
		
		if (finished) {
			if(handler != null) {
				// Drops any tick that is still queued, so no report follows completion.
				handler.removeCallbacks(this);
			}
		}
	}	
}
