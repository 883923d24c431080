/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player): the player that the
 * callbacks name.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
