/*
 * Wraps a MediaRecorder and its output file, with a flag that guards stopping so stop is sent to
 * the recorder only while the flag is set.
 */
package com.qualatec.alarms;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public final class AudioRecorder {
	
	public final MediaRecorder mediaRecorder = new MediaRecorder();
	public final File file;
	public boolean recording = false;
	
	public AudioRecorder(File outputFile) {
		this.file = outputFile;
	}

    /**
     * Any exception from the recorder is swallowed and read as silence, so callers always get a
     * number: 0 when none is available.
     */
    public final int getAmplitude() {
    	try {
    		return mediaRecorder.getMaxAmplitude();
    	} catch(Exception e) {
    		// no amplitude available; report silence
    	}
    	return 0;
    }

	public final void stopRecording() throws IOException {
		if(recording) {
			mediaRecorder.stop();
			recording = false;
		}
	}
}
