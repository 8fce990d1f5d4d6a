/*
 * Records audio into a new external file. The record button's listener gets this activity, the
 * button, the meter views and the file. finishRecording stops the recorder and timer, returns the
 * file's URI and byte length, and finishes. onDestroy stops any recording still running and always
 * releases the recorder. The mic container lies horizontal in landscape and vertical otherwise.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualatec.R;
import com.qualatec.alarms.AudioRecorder;
import com.qualatec.util.IoUtils;
import com.qualatec.util.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class RecordAudioActivity extends QualatecActivity {

	/**
	 * The fields are package-private so helpers in this package can reach them. timer may still be
	 * null when the activity is destroyed.
	 */
	AudioRecorder recorder;
	long elapsedTime;
	Timer timer;

    /**
     * Expects recorder and timer to be set. If stopping throws IOException, no result is set, so
     * the caller sees the default, and the activity still finishes.
     */
    static void finishRecording(RecordAudioActivity activity, File file) {
        try {
            activity.recorder.stopRecording();
            activity.timer.cancel();
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            // The length is the file's size in bytes after recording stopped.
            intent.putExtra("length", file.length());
            activity.setResult(RESULT_OK, intent);
        } catch (IOException e) {
            Log.e("RecordAudioActivity", "Error stopping recording", e);
        }
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_audio_activity);
        
        enableUpNavigation();

        // The target file is created before recording starts and is shared by the recorder and the
        // button listener.
        File file = IoUtils.createExternalFile(MediaType.RECORDING);

        recorder = new AudioRecorder(file);

        RelativeLayout amplitude = (RelativeLayout) findViewById(R.id.amplitudeMeter);
        View amplitudeBg = findViewById(R.id.amplitudeBg);

        Button button = (Button) findViewById(R.id.record_button);
        button.setOnClickListener(new RecordButtonListener(this, button, amplitude, amplitudeBg, file));
        // Called by hand so the layout orientation is right on first show, not only after a
        // configuration change.
        this.onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
	protected void onDestroy() {
		// A recording that is still running is stopped, with any IOException logged. The
		// underlying MediaRecorder is released in every case.
		if (recorder.recording)
        {
            try
            {
                recorder.stopRecording();
            }
            catch (IOException ex)
            {
                Log.e("AudioRecorder", "Error stopping recording", ex);
            }
        }
        recorder.mediaRecorder.release();
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout layout = (LinearLayout) findViewById(R.id.mic_container);

        // Example: landscape → HORIZONTAL; portrait or undefined → VERTICAL.
        int orientation = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setOrientation(orientation);
    }
}
