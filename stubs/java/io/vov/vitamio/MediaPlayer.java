// Stand-in for Vitamio's MediaPlayer: wraps Android's MediaPlayer, with Vitamio's listener types and info codes.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Android's network bandwidth report; extra is the rate in kbps. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;

    private final android.media.MediaPlayer player;

    /**
     * Wraps the player that Android's VideoView made; Vitamio's own constructor takes a Context
     * and creates a player itself.
     */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
