package com.ixnebex.iyoumi.video.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音到sd卡的xiaoshutong目录（amr格式），并给出当前的音量
 */
public class SoundMeter {
	private MediaRecorder mRecorder;

	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "xiaoshutong");
		dir.mkdirs();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(new File(dir, name).getPath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e("SoundMeter", name, e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 音量，0到12
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
