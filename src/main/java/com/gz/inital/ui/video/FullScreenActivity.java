/*
 * Plays the video named by the videoUrl extra full screen in a Vitamio VideoView, showing
 * buffering progress and letting vertical swipes set brightness or volume. onCreate stops early
 * when the Vitamio libraries are not ready, and finishes when the URL is empty. Touches on the
 * video go to a GestureDetector: a confirmed tap toggles the media controller, and a scroll calls
 * adjustBrightness when it starts right of centre, or adjustVolume otherwise, with the swipe
 * length as a fraction of screen height. The first scroll of a gesture saves the starting level in
 * initialVolume or brightness. endGesture resets both on ACTION_UP, so each swipe is measured from
 * where it began.
 */
package com.gz.inital.ui.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.util.ToastUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 横屏视讯
 */
public class FullScreenActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

	private VideoView videoView;
	private ProgressBar loadingBar;
	/**
	 * Shown only while buffering; onInfo writes the download rate and onBufferingUpdate writes the
	 * buffered percent.
	 */
	private TextView downloadRateText, loadRateText;

	// 视频控制界面
	private YoukuMediaController mediaController;
	private GestureDetector gestureDetector;

	// 屏幕宽高
	private int screenWidth;
	private int screenHeight;
	private AudioManager audioManager;
	// 1.最大声音
	private int maxVolume;
	// 2.初始音量
	private int initialVolume = -1;

	private ImageView volumeIcon;
	private TextView volumeText;
	private View volumeLayout;
	// 亮度
	private float brightness = -1.0f;// 0到1
	private View brightnessLayout;
	private TextView brightnessText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before setContentView when the libraries are not ready, so every view field
		// stays null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.fullscreen);
		String videoUrl = getIntent().getStringExtra("videoUrl");
		// With an empty or missing URL, only a toast is shown before finishing, and no view or
		// listener is set up.
		if(TextUtils.isEmpty(videoUrl)){
			ToastUtils.showToast(getString(R.string.act_full_screen_invalid_path));
			finish();
		}else{
			videoView = (VideoView) findViewById(R.id.videoView);
			Uri uri = Uri.parse(videoUrl);
			videoView.setVideoURI(uri);
			mediaController = new YoukuMediaController(this);
			videoView.setMediaController(mediaController);
			videoView.requestFocus();
			videoView.setOnInfoListener(this);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					// Resets playback to normal speed each time the player reports prepared.
					player.setPlaybackSpeed(1.0f);
				}
			});
			videoView.setOnBufferingUpdateListener(this);
			loadingBar = (ProgressBar) findViewById(R.id.probar);
			downloadRateText = (TextView) findViewById(R.id.download_rate);
			loadRateText = (TextView) findViewById(R.id.load_rate);

			gestureDetector = new GestureDetector(this,
					new VolumeBrightnessGestureListener());
			// 获取屏幕宽高
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Swipe distances are divided by screenHeight, and screenWidth splits brightness
			// swipes from volume swipes.
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			// 获取最大声音
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The top STREAM_MUSIC index is the scale for turning a swipe into steps and for the
			// percent label.
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 初始化组件
			volumeLayout = findViewById(R.id.ll_volume);
			volumeIcon = (ImageView) findViewById(R.id.iv_volume);
			volumeText = (TextView) findViewById(R.id.tv_volume);
			videoView.setOnTouchListener(this);
			brightnessLayout = findViewById(R.id.ll_brightness);
			brightnessText = (TextView) findViewById(R.id.tv_brightness);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Pauses and shows the overlay with cleared texts only if playback was running;
				// BUFFERING_END starts playback whatever the earlier state was.
				if (videoView.isPlaying()) {
					videoView.pause();
					loadingBar.setVisibility(View.VISIBLE);
					downloadRateText.setText("");
					loadRateText.setText("");
					downloadRateText.setVisibility(View.VISIBLE);
					loadRateText.setVisibility(View.VISIBLE);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				videoView.start();
				loadingBar.setVisibility(View.GONE);
				downloadRateText.setVisibility(View.GONE);
				loadRateText.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				// For this info code, extra carries the current download rate, shown in kb/s.
				downloadRateText.setText("" + extra + "  kb/s ");
				break;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateText.setText(percent + "%");
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;
		}
	}

	// 调整音量
	public void adjustVolume(float percent) {
		// The first call in a gesture reads the current volume, clamps negatives to 0 and shows
		// the volume overlay.
		if (initialVolume == -1) {
			initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeLayout.setVisibility(View.VISIBLE);
			if (initialVolume < 0) {
				initialVolume = 0;
			}
		}
		// percent is positive for an upward swipe. Example: max 15, start 5, up by 0.4 of the
		// screen gives (int)6.0 + 5 = 11, and the label reads 73%. Down by 0.5 gives (int)-7.5 =
		// -7, so -7 + 5 = -2, which is clamped to 0 and shows the mute icon.
		int index = (int) (maxVolume * percent) + initialVolume;
		// At the top index the icon is left unchanged.
		if (index >= maxVolume) {
			index = maxVolume;
		} else if (index <= 0) {
			index = 0;
			volumeIcon.setImageResource(R.drawable.play_gesture_volume_no);
		} else {
			volumeIcon.setImageResource(R.drawable.play_gesture_volume);
		}
		// 声音进行调整
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		// 变更进度条
		int volumePercent = (int) (((float) index / maxVolume) * 100);
		volumeText.setText(volumePercent + "%");
	}

	// 设置屏幕亮度
	public void adjustBrightness(float percent) {
		// A negative screenBrightness means the window follows the system setting, so it and zero
		// start from 0.5, and values just above zero are raised to 0.01.
		if (brightness < 0) {
			brightness = getWindow().getAttributes().screenBrightness;
			brightnessLayout.setVisibility(View.VISIBLE);
			if (brightness <= 0.00f) {
				brightness = 0.50f;
			}
			if (brightness < 0.01f) {
				brightness = 0.01f;
			}
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Example: starting at 0.5, an upward swipe of 0.3 gives 0.8 and a label of 80%, while a
		// swipe of 0.7 gives 1.2, clamped to 1.0. The floor of 0.01 keeps the window from being
		// set fully dark.
		lpa.screenBrightness = brightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lpa);
		int brightnessPercent = (int) (lpa.screenBrightness * 100);
		brightnessText.setText(brightnessPercent + "%");
	}

	class VolumeBrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
			Log.d("touch", "touch");
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// e1 is the gesture's down event, so each call sets an absolute level from where the
			// finger first landed, not a step from the last scroll.
			float x = e1.getX();
			float y = e1.getY();
			int moveY = (int) e2.getY();
			if (x > screenWidth * 0.5f) {// 调整亮度
				adjustBrightness((y - moveY) / screenHeight);
			} else if (x < screenWidth / 0.5f) {// 调整声音
				adjustVolume((y - moveY) / screenHeight);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector does not consume the event, an up event ends the swipe; returning true
		// in every case keeps the view receiving the whole touch stream.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// 处理手势结束
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		}
		return true;
	}

	/** 手势结束 */
	private void endGesture() {
		// Back to -1, so the next swipe reads fresh values and shows its overlay again.
		initialVolume = -1;
		brightness = -1f;
		volumeLayout.setVisibility(View.GONE);
		brightnessLayout.setVisibility(View.GONE);
	}
}
