/*
 * Loads the notification sound lazily. When the BgHandler queue goes idle, a short ThreadPool task
 * builds a SoundPool with three streams and loads the new-message sound into the static fields.
 */
package com.quavovo.hsing.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.MessageQueue;

import com.telletor.ar.R;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;

public class MediaUtil {
	public static SoundPool soundPool;
	/**
	 * Stays 0, and soundPool stays null, until the pooled task has run.
	 */
	public static int soundId;
	
	public static void loadSounds() {
		BgHandler.postIdle(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				ThreadPool.getInstance().executeShort(new Runnable() {
					@Override
					public void run() {
						soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
						soundId = soundPool.load(ArbChatApplication.instance, R.raw.im_new_msg_notity, 1);					
					}
				});
				// Returning false unregisters the idle handler, so each loadSounds call schedules
				// the load once.
				return false;                
			}
		});
	}
}
