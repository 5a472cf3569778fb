package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaUtil {

	/**
	 * 用于播放录音的播放器
	 */
	public static MediaPlayer getMediaPlayer(Context context) {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		return player;
	}
}
