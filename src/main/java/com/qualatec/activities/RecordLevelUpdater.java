/*
 * Runs on the UI thread at each timer tick. It resizes the level view to match the recorder's
 * amplitude and stops the recording once the time limit has passed.
 */
package com.qualatec.activities;

import android.widget.Toast;

import com.qualatec.R;

import java.util.Date;

final class RecordLevelUpdater implements Runnable {
    final RecordTimerTask task;

    RecordLevelUpdater(RecordTimerTask owner) {
        task = owner;
    }

    @Override
    public final void run() {
        float rawLevel = (float)(task.listener.activity.recorder.getAmplitude() / 27000D);
        int height = task.listener.layout.getHeight();
        int width = task.listener.layout.getWidth();
        // Amplitude is divided by 27000 and clamped to 0.01..0.99, so the bar is never empty or
        // full. For example, amplitude 13500 with layout height 200 gives level 0.5, so the view
        // spans from 100 to 200.
        float level;
        if (rawLevel > 0.99)
            level = 0.99F;
        else if (rawLevel < 0.01)
            level = 0.01F;
        else
            level = rawLevel;
        task.listener.view.layout(0, height - (int)(level * (float)height), width, height);

        // Stop automatically after two hours of recording
        if (new Date().getTime() - task.listener.activity.elapsedTime > 7200000L) {
            Toast.makeText(task.listener.activity.getSelf(), task.listener.activity.getString(R.string.maximum_recording_time_reached), Toast.LENGTH_SHORT).show();
            RecordAudioActivity.finishRecording(task.listener.activity, task.listener.file);
        }
    }
}
