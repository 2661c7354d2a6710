/*
 * Plays one audio source on repeat through a single MediaPlayer held in player. play records the
 * path and starts it looping, restart replays the recorded path, and stop releases the player and
 * sets it to null, after which only play builds a new one.
 */
package com.telrolor.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * 
 * @descrption 语音播放工具类
 * 
 * 
 */
public class AudioPlayManager {

	private MediaPlayer player;
	private String path;

	public AudioPlayManager() {
		player = new MediaPlayer();
	}

	public void play(String path) {
		this.path = path;
		// A player that is playing is stopped and reset so it can take a new data source; in any
		// other state a fresh player is created instead.
		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		} else {
			player = new MediaPlayer();
		}

		try {
			if (player != null) {
				player.setDataSource(path);
				player.prepare();
				player.setLooping(true);
				player.start();
			}
		} catch (IllegalArgumentException e) {
			Log.d("", "dbg:error1:" + e.getMessage());
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.d("", "dbg:error2:" + e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d("", "dbg:error3:" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("", "dbg:error4:" + e.getMessage());
		}
	}

	public void restart() {
		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}
		try {
			// Does nothing when stop has set player to null or no path has been recorded by play.
			if (player != null && !TextUtils.isEmpty(path)) {
				player.setDataSource(path);
				player.prepare();
				player.setLooping(true);
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(NullPointerException e){
			
		}
	}

	public void stop() {
		// Only acts while playing; in any other state player is kept as it is.
		if (player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}
	}

}
