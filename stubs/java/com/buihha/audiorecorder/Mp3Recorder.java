/*
 * Plain stand-in for the Mp3Recorder library (com.buihha.audiorecorder), which no registry serves:
 * records the microphone to the given file through Android's MediaRecorder (AAC in an MPEG-4
 * container; Android has no MP3 encoder).
 */
package com.buihha.audiorecorder;

import java.io.IOException;

import android.content.Context;
import android.media.MediaRecorder;

public class Mp3Recorder {
	private final String path;
	private MediaRecorder recorder;

	public Mp3Recorder(String path) {
		this.path = path;
	}

	public void startRecording(Context context) throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stopRecording() throws IOException {
		if (recorder == null) return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException("nothing was recorded", e);
		} finally {
			recorder.release();
			recorder = null;
		}
	}
}
