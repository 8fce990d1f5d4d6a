/*
 * Toggles audio recording for RecordAudioActivity from a single button. The first press checks
 * external storage and creates the output directory. It then configures and starts the activity's
 * shared AudioRecorder, stamps the start time, and schedules RecordTimerTask to refresh the level
 * meter. A press while recording passes the file to finishRecording. The recorder's recording flag
 * is the shared state that decides which branch runs.
 */
package com.qualatec.activities;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qualatec.R;
import com.qualatec.alarms.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

final class RecordButtonListener implements View.OnClickListener {
    final RecordAudioActivity activity;
    final Button button;
    final File file;
    final RelativeLayout layout;
    final View view;

    RecordButtonListener(RecordAudioActivity owner, Button recordButton, RelativeLayout levelLayout, View levelView, File outputFile) {
        activity = owner;
        button= recordButton;
        layout= levelLayout;
        view= levelView;
        file = outputFile;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.recorder.recording) {
            try {
                AudioRecorder recorder = activity.recorder;
                if (!recorder.recording) {
                    String externalStorageState = Environment.getExternalStorageState();
                    // Any state other than mounted, such as read-only, aborts with an IOException
                    // that is only logged. The button text and timer stay unchanged.
                    if (!externalStorageState.equals("mounted")) {
                        throw new IOException("SD Card is not mounted.  It is " + externalStorageState + ".");
                    }
                    File parentFile = recorder.file.getParentFile();
                    // mkdirs runs only when the directory is missing. A failed creation aborts the
                    // same way as an unmounted card.
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        throw new IOException("Path to file could not be created.");
                    }
                    recorder.mediaRecorder.setAudioSource(1);
                    recorder.mediaRecorder.setOutputFormat(1);
                    recorder.mediaRecorder.setAudioEncoder(1);
                    recorder.mediaRecorder.setOutputFile(recorder.file.getPath());
                    recorder.mediaRecorder.prepare();
                    recorder.mediaRecorder.start();
                    // The flag is set only after start returns, so if prepare fails the next press
                    // tries to start again.
                    recorder.recording = true;
                }
                // Start time in milliseconds; RecordLevelUpdater measures the recording limit from
                // it.
                activity.elapsedTime = new Date().getTime();
                button.setText(R.string.finish_recording);
                activity.timer = new Timer();
                // The first meter update comes after 250 ms, then one every 100 ms.
                activity.timer.schedule(new RecordTimerTask(this), 250L, 100L);
            } catch (IOException e) {
                Log.e("RecordAudioActivity", "Error starting recording", e);
            }
        } else {
            RecordAudioActivity.finishRecording(activity, file);
        }
    }
}
