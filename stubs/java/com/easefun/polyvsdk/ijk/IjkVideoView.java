/*
 * Plain stand-in for the Polyv/ijk video view (com.easefun.polyvsdk.ijk), a player that is not
 * rebuilt: a URI plays through Android's VideoView and MediaPlayer. A Polyv video id needs the
 * Polyv cloud, which is not here, so setVid() plays nothing.
 */
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class IjkVideoView extends VideoView implements IMediaPlayer {
	private View bufferingIndicator;

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (bufferingIndicator != null) bufferingIndicator.setVisibility(View.GONE);
				listener.onPrepared(IjkVideoView.this);
			}
		});
	}

	public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(IjkVideoView.this);
			}
		});
	}

	public void setMediaBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void setVid(String vid, int bitRate) {
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}
}
