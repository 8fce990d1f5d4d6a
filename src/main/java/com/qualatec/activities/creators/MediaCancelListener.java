/*
 * When the dialog is cancelled, this stops the player if it is playing and then releases it, so
 * the player must not be used after the cancel.
 */
package com.qualatec.activities.creators;

import android.content.DialogInterface;
import android.media.MediaPlayer;

public final class MediaCancelListener implements DialogInterface.OnCancelListener
{
	final MediaPlayer player;

	public MediaCancelListener(MediaPlayer player)
    {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // isPlaying() and stop() can throw IllegalStateException in some player states. The
        // exception is ignored so that release() still runs.
        try
        {
            if(player.isPlaying())
            {
            	player.stop();
            }
        } catch(IllegalStateException e) { }
        
        player.release();
    }
}
