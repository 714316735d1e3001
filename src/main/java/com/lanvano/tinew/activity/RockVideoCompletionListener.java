/*
 * When playback completes, rewinds the player to position 0, shows the activity's wait layout and
 * then calls requestAlike on RockActivity.
 */
package com.lanvano.tinew.activity;

import android.media.MediaPlayer;
import android.view.View;

class RockVideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final RockActivity activity;

	RockVideoCompletionListener(RockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);

		activity.waitLayout.setVisibility(View.VISIBLE);

		activity.requestAlike();
	}

}
