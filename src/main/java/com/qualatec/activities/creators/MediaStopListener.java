/*
 * Dialog button handler that stops and releases a MediaPlayer, then cancels the dialog.
 */
package com.qualatec.activities.creators;

import android.content.DialogInterface;
import android.media.MediaPlayer;

public final class MediaStopListener implements DialogInterface.OnClickListener {
	final MediaPlayer player;

	public MediaStopListener(MediaPlayer player) {
		this.player = player;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // stop() is tried unconditionally, and an IllegalStateException from a player in the wrong
        // state is ignored so that release() always runs.
        try {
        	player.stop();
        } catch(IllegalStateException e) { }

        player.release();
        dialog.cancel();
    }
}
