package com.qualatec.alarms;

import android.media.MediaRecorder;

import java.io.File;

public final class AudioRecorder {
	
	public final MediaRecorder recorder = new MediaRecorder();
	public final File outputFile;
	public boolean recording = false;
	
	public AudioRecorder(File outputFile) {
		this.outputFile = outputFile;
	}

    public final int getAmplitude() {
    	try {
    		return recorder.getMaxAmplitude();
    	} catch(Exception e) {
    		// no amplitude available; report silence
    	}
    	return 0;
    }

	public final void stopRecording() {
		if(recording) {
			recorder.stop();
			recording = false;
		}
	}
}
