/*
 * Drives FullScreenActivity's playback: buffering info events, swipe gestures for brightness and
 * volume, a tap that toggles the controller, and handling of an empty URL. open stores the
 * activity and its AudioManager in fields that the helpers and assertions read. Buffering events
 * are sent straight into the VideoView's info listener taken by reflection, and gestures are sent
 * as raw MotionEvents.
 */
package com.gz.inital.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class FullScreenActivityTest extends AppTestSupport {
    /**
     * Video URL passed to the activity and expected back from the VideoView shadow.
     */
    private static final String URL = "http://api.videoapp.example/app/blob/v1.mp4";
    private FullScreenActivity activity;
    private AudioManager audio;

    private void open(String url) {
        activity = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(context(), FullScreenActivity.class).putExtra("videoUrl", url)).setup().get();
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Touches from (x, y) to y - dy (a tap when dy is 0), checking while the finger is still down. */
    private static void touch(View view, float x, float y, float dy, Runnable whileDown) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe sends two moves, at half and then all of dy, before the finger is lifted; a tap
        // sends none.
        for (int i = 1; i <= 2 && dy != 0; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 2, 0));
        }
        // Runs while the finger is still down, since the brightness and volume panels are hidden
        // on release.
        whileDown.run();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @Test
    public void playsBuffersAndTakesGestures() {
        open(URL);
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(URL, Shadows.shadowOf(video).getVideoURIString());
        // The activity's info listener is taken from the view, so buffering states can be sent
        // without a real stream.
        android.media.MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        // Start pauses playback and shows the progress bar and rate line; a rate of 120 is shown
        // as "120  kb/s ", and end resumes playback and hides the bar.
        info.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        info.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        info.onInfo(player, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 120);
        assertEquals(false, video.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.probar));
        assertEquals(View.VISIBLE, visibility(R.id.load_rate));
        assertEquals("120  kb/s ", text(R.id.download_rate));
        info.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, visibility(R.id.probar));

        int width = video.getWidth();
        int height = video.getHeight();
        // An upward swipe on the right quarter, 30% of the height, sets the window brightness to
        // 0.8, shown as 80%.
        touch(video, width * 0.75f, height * 0.8f, height * 0.3f, () -> {
            assertEquals(View.VISIBLE, visibility(R.id.ll_brightness));
            assertEquals("80%", text(R.id.tv_brightness));
        });
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(View.GONE, visibility(R.id.ll_brightness));

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // An upward swipe on the left side over half the height, starting from volume 0, lands at
        // max / 2. With a max of 15 that is 7, shown as (int)(7 / 15 * 100) = 46%.
        touch(video, width * 0.25f, height * 0.8f, height * 0.5f, () -> {
            assertEquals(View.VISIBLE, visibility(R.id.ll_volume));
            assertEquals((int) (((float) (max / 2) / max) * 100) + "%", text(R.id.tv_volume));
        });
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, visibility(R.id.ll_volume));

        MediaController controller = ReflectionHelpers.getField(activity, "mediaController");
        boolean showing = controller.isShowing();
        // A tap with no movement toggles the controller, and idling the main looper for 500 ms
        // lets the delayed toggle run.
        touch(video, 10, 10, 0, () -> { });
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(!showing, controller.isShowing());
    }

    @Test
    public void emptyUrlToastsAndCloses() {
        // An empty URL toasts the invalid-path message and finishes the activity.
        open("");
        assertEquals(activity.getString(R.string.act_full_screen_invalid_path), lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeAndBrightnessStayInBounds() {
        open(URL);
        // Adjustments beyond the range clamp: volume stops at max and at 0, and brightness stops
        // at 100% and at a floor of 0.01, shown as 1%.
        activity.adjustVolume(2f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(R.id.tv_volume));
        activity.adjustVolume(-2f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0%", text(R.id.tv_volume));
        activity.adjustBrightness(2f);
        assertEquals("100%", text(R.id.tv_brightness));
        activity.adjustBrightness(-2f);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("1%", text(R.id.tv_brightness));
    }
}
