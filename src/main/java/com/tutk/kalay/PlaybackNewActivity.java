/*
 * Plays back one recorded camera event in a video monitor. onCreate reads the event and device
 * fields from the intent extras and binds the first device in InitCamActivity.devices whose uuid
 * matches. It then registers the IOTC, camera and video data listeners, connects, sends
 * AVIOCTRL_RECORD_PLAY_START with the event time and schedules delayRunnable. The static playState
 * (DELAY, PLAYING or PAUSE) drives the play/pause icon, togglePlayPause and onPause. Orientation
 * changes swap between the full-screen and windowed layouts. Back in portrait returns the event
 * data and snapshot path to the caller.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.VideoMonitor;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.util.WeakHandler;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

public class PlaybackNewActivity extends SherlockActivity {
	private final int shortSide = 720;
	private final int longSide = 1280;
	VideoMonitor videoMonitor = null;// 视频窗口
	CameraDevice camera = null;
	/**
	 * A value of -1 means there is no playback channel yet. togglePlayPause and the TK_stop step
	 * in onDestroy act only when it is 0 or more, while onPause and initViews pass it on
	 * unchanged.
	 */
	int channelIndex = -1;// 回放通道

	Handler uiHandler;
	Handler dataHandler;
	private LinearLayout playbackInfo;
	private LinearLayout layout;
	ImageButton playPauseBtn;
	private ImageButton fullScreenBtn;

	private String deviceUuid;
	private String deviceUid;
	int cameraChannel;
	private String deviceNickname;
	private String viewAccount;
	private String viewPassword;
	private int eventType;
	private String eventUuid;
	AVIOCTRLDEFs.STimeDay eventTime;
	private RelativeLayout layoutView;

	boolean fullScreenFlag = false;
	boolean soundOn = true;
	private boolean autoHideEnabled = true;
	// ------播放状态-----------//
	static int playState;
	/**
	 * resetSeekRunnable sets this back to true.
	 */
	boolean canSeek = true;
	int pendingSeek = 0;
	final static int PLAYING = 1;
	final static int PAUSE = 2;
	final static int DELAY = 3;
	// ===========自定义控件成员============

	VideoSeekBar seekBar;
	ProgressBar progressBar;
	LinearLayout seekProgressLayout;
	TextView seekText;
	TextView resolutionText;
	private TextView eventTypeText;
	private TextView eventTimeText;
	int maxProgress;
	int progressTime;
	boolean autoPlay = true;

	private String snapshotPath = "";
	long seekStartTime = 0;
	long eventTimeSec = 0;
	private long lastTick = 0;
	int currentPos = 0;
	int totalDuration = 0;
	private final int requestTimeout = 10000;

	/**
	 * formatTime clears and reuses this builder, the Formatter that writes into it, and formatArgs
	 * on every call. No new objects are made per call, but calls must not run at the same time.
	 */
	private StringBuilder formatBuilder = new StringBuilder();
	private Formatter timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
	private final Object[] formatArgs = new Object[3];
	private ScheduledExecutorService scheduler = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape switches to the full-screen layout and portrait to the windowed one. Any other
		// orientation value leaves the layout as it is.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setFullScreenLayout(NewMultiViewActivity.isCodecUnavailable);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			setWindowedLayout(NewMultiViewActivity.isCodecUnavailable);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---保持屏幕常亮----
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// ---全屏、去除标题栏----
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_playback);
		uiHandler = new WeakHandler<>(uiHandlerCallback);
		dataHandler = new WeakHandler<>(dataHandlerCallback);

		Bundle extras = getIntent().getExtras();

		// ---接收传值---------
		deviceUuid = extras != null ? extras.getString("dev_uuid") : "";
		// When the intent has no extras bundle, each field gets a default: empty strings, -1 for
		// the channel and event type, and null for the event uuid.
		deviceUid = extras != null ? extras.getString("dev_uid") : "";
		deviceNickname = extras != null ? extras.getString("dev_nickname") : "";
		cameraChannel = extras != null ? extras.getInt("camera_channel") : -1;
		viewAccount = extras != null ? extras.getString("view_acc") : "";
		viewPassword = extras != null ? extras.getString("view_pwd") : "";
		eventType = extras != null ? extras.getInt("event_type") : -1;
		eventUuid = extras != null ? extras.getString("event_uuid") : null;
		// 不加后面的值，不能回放
		eventTime = extras != null ? new AVIOCTRLDEFs.STimeDay(extras.getByteArray("event_time2")) : null;
		// The seconds value drops the last three digits of the millisecond string. For example,
		// 1500000000123 becomes "1500000000", which is 1500000000; for a non-negative value this
		// equals dividing by 1000.
		if (eventTime != null) {
			String eventTimesec = String.valueOf(eventTime.getTimeInMillis());
			eventTimeSec = Long.valueOf(eventTimesec.substring(0, eventTimesec.length() - 3));
		}

		// Picks the first device whose uuid equals deviceUuid, ignoring case, and registers its
		// listeners before calling connect. If no device matches, camera stays null and playback
		// never starts.
		for (CameraDevice device : InitCamActivity.devices) {
			if (deviceUuid.equalsIgnoreCase(device.getUuid())) {
				camera = device;
				camera.TK_registerIOTCListener(iotcListener);
				camera.TK_setCameraListener(cameraListener);
				camera.TK_registerVideoDataListeners(videoDataListener);
				camera.connect();
				break;// 这里要注意是break，如果所传递的多个设置uuid一样，那就break没有意义，只能把所有相同的uuid的设备再找出来
			}
		}
		// initViews must run before the sizing below, because it assigns layoutView and the other
		// views.
		initViews();
		// 调节显示布局
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		// The video area gets a 16:9 height from the screen width using integer division. For
		// example, a width of 1080 gives 9720 / 16 = 607.
		int layoutViewHeight = width * 9 / 16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutViewHeight);
		params.addRule(RelativeLayout.BELOW, R.id.playback_info);
		layoutView.setLayoutParams(params);
		layoutView.setBackgroundColor(Color.BLACK);
		// 启动回放
		if (camera != null) {
			camera.sendPlaybackControl(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventTime.toByteArray());
			camera.TK_registerVideoDataListeners(videoDataListener);
			// DELAY marks the start-up wait. delayRunnable runs after 5000 ms unless
			// removeDelayRunnable cancels it first in onDestroy.
			playState = DELAY;
			uiHandler.postDelayed(delayRunnable, 5000);// 延时5秒
			// The snapshot file goes in the app files directory. Its name joins the device uid,
			// the channel and the event's local time with underscores and ends in .png.
			snapshotPath = getFilesDir().toString() + "/" + camera.getUid() + "_" + cameraChannel + "_" + eventTime.getLocalTimeForFileName() + ".png";
		}
	}

	/**
	 * Teardown runs in this order: cancel the pending delayRunnable, detach the monitor, and
	 * unregister the IOTC and video data listeners and the camera listener. It then sends
	 * AVIOCTRL_RECORD_PLAY_STOP, stops the channel and resets channelIndex to -1.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeDelayRunnable();
		if (videoMonitor != null)
			videoMonitor.TK_deattachCamera();
		if (camera != null) {
			Logger.debug("PlaybackNewActivity", " ==== onDestroy ====");
			Log.d("toco", "unregisterIOTCListener");
			camera.TK_unregisterIOTCListener(iotcListener);
			camera.TK_unregisterVideoDataListeners(videoDataListener);
			camera.TK_setCameraListener(null);
			camera.sendPlaybackControl(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventTime.toByteArray());
			if (channelIndex >= 0) {
				Logger.info("PlaybackNewActivity", "==== quit stop====");
				camera.TK_stop(channelIndex);
				channelIndex = -1;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In portrait, back returns the result through finishWithResult and then still passes the
		// key to super.onKeyDown. In any other orientation, only super.onKeyDown handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final int orientation = getResources().getConfiguration().orientation;
			// In landscape the back key does not finish the activity; PlaybackOrientationRunnable runs
			// instead and super.onKeyDown is skipped.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Logger.info("PlaybackNewActivity", "==== onKeyDown SCREEN_ORIENTATION_SENSOR_PORTRAIT====");
				this.runOnUiThread(new PlaybackOrientationRunnable(this));
				return false;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				Logger.info("PlaybackNewActivity", "==== onKeyDown quit====");
				finishWithResult();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause with a camera saves a snapshot of the current bitmap for channelIndex to
		// snapshotPath. The returned flag is only logged.
		if (camera != null) {
			boolean snapshotSaved = camera.TK_setSnapshotByCurrentBitmap(channelIndex, snapshotPath, 0);
			Log.i("PlaybackNewActivity", "截图-通道：" + channelIndex + "，路径：" + snapshotPath + ", isRunSoft: " + NewMultiViewActivity.isCodecUnavailable + "   是否截图成功  b:" + snapshotSaved);
			// Only a playing session is stopped here: AVIOCTRL_RECORD_PLAY_PAUSE is sent, sound and
			// display stop, and the monitor is detached.
			if (playState == PLAYING) {
				camera.sendPlaybackControl(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventTime.toByteArray());
				if (playPauseBtn != null) {
					playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
				}
				camera.TK_stopSoundToPhone(channelIndex);
				camera.TK_stopShow(channelIndex);
				if (videoMonitor != null)
					videoMonitor.TK_deattachCamera();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Removing a runnable that has already run, or was never posted, has no effect on the Handler.
	 */
	private void removeDelayRunnable() {
		if (delayRunnable != null) {
			Logger.info("PlaybackNewActivity", "==== reMoveDelayRun ====");
			uiHandler.removeCallbacks(delayRunnable);
		}
	}

	/**
	 * Field initializers, including this one and the listener fields below, run during
	 * construction. So they all exist before onCreate registers or posts them.
	 */
	Runnable delayRunnable = new PlaybackDelayRunnable(this);

	/**
	 * Nothing happens unless there is a camera and a channel of 0 or more. Only PLAYING and PAUSE
	 * flip. In DELAY the state is left unchanged, and since it is then not PAUSE, the else branch
	 * starts phone sound and attaches the monitor.
	 */
	final void togglePlayPause() {
		if (channelIndex >= 0 && camera != null) {
			if (playState == PAUSE) {
				playState = PLAYING;
				if (playPauseBtn != null) {
					playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
				}
			} else if (playState == PLAYING) {
				playState = PAUSE;
				if (playPauseBtn != null) {
					playPauseBtn.setBackgroundResource(R.drawable.btn_video_play);
				}
			}

			if (videoMonitor != null) {
				if (playState == PAUSE) {
					camera.TK_stopSoundToPhone(channelIndex);
					videoMonitor.TK_deattachCamera();
				} else {
					camera.TK_startSoundToPhone(channelIndex, true);
					videoMonitor.TK_attachCamera(camera, channelIndex);
				}
			}
		}
	}

	/**
	 * This method must run after setContentView, because it looks up views in
	 * R.layout.activity_playback. It also reads eventTime, so eventTime must already be set. It
	 * attaches the camera to the monitor with the current channelIndex and picks the first layout
	 * from the display rotation.
	 */
	private void initViews() {
		eventTypeText = (TextView) findViewById(R.id.txtEventType);
		eventTimeText = (TextView) findViewById(R.id.txtEventTime);
		resolutionText = (TextView) findViewById(R.id.txtResolution);
		seekText = (TextView) findViewById(R.id.textSeek);
		playPauseBtn = (ImageButton) findViewById(R.id.btnPlayPause);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		seekBar = (VideoSeekBar) findViewById(R.id.seek_progress);
		seekBar.setOnSeekBarChangeListener(seekListener);
		playPauseBtn.setOnClickListener(playPauseClickListener);
		playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
		eventTypeText.setText(InitCamActivity.getEventTypeName(this, eventType, false));
		eventTimeText.setText(eventTime.getLocalTime());
		layoutView = (RelativeLayout) findViewById(R.id.layoutView);
		playbackInfo = (LinearLayout) findViewById(R.id.playback_info);
		layout = (LinearLayout) findViewById(R.id.layout);
		seekProgressLayout = (LinearLayout) findViewById(R.id.layout_seek_progress);
		fullScreenBtn = (ImageButton) findViewById(R.id.btn_FullScreen); // 全屏
		fullScreenBtn.setOnClickListener(fullScreenClickListener);
		Log.i("PlaybackNewActivity", NewMultiViewActivity.isCodecUnavailable ? "软解" : "硬解");
		videoMonitor = (VideoMonitor) findViewById(R.id.mVideoMonitor);
		videoMonitor.TK_setMonitorListener(monitorListener);
		videoMonitor.TK_attachCamera(camera, channelIndex);

		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		// ROTATION_0 and ROTATION_180 count as portrait and get the windowed layout. 90 and 270
		// get full screen.
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
			setWindowedLayout(NewMultiViewActivity.isCodecUnavailable);
		else
			setFullScreenLayout(NewMultiViewActivity.isCodecUnavailable);
	}

	/**
	 * Sends RESULT_OK back to the starting activity, then finishes. The result carries the event
	 * type, the raw event time bytes, the event uuid, the snapshot path and both device ids.
	 */
	private void finishWithResult() {
		Bundle conData = new Bundle();
		conData.putInt("event_type", eventType);
		conData.putByteArray("event_time2", eventTime.toByteArray());
		conData.putString("event_uuid", eventUuid);
		conData.putString("file_path", snapshotPath);
		conData.putString("dev_uuid", deviceUuid);
		conData.putString("dev_uid", deviceUid);
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 全屏状况布局显示
	private void setFullScreenLayout(boolean isRunningSoftCodec) {
		// Hides the action bar, the info panel, the control layout and the full-screen button, and
		// lets the video area fill the parent. The button shows the pause icon while in DELAY or
		// PLAYING, and the play icon otherwise.
		getActionBar().hide();
		playbackInfo.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		fullScreenBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(params);
		if (playState == DELAY || playState == PLAYING)
		{
			playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
		} else {
			playPauseBtn.setBackgroundResource(R.drawable.btn_video_play);
		}
	}

	// 非全屏状况布局显示
	private void setWindowedLayout(boolean isRunningSoftCodec) {
		// Restores the custom title bar and the hidden views, and recomputes the 16:9 video height
		// from the current width, so rotating back resizes the video area. The icon follows the
		// same playState rule as the full-screen layout.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView titleView = (TextView) findViewById(R.id.bar_text);
		titleView.setText(getText(R.string.dialog_Playback));
		actionBar.show();
		playbackInfo.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		fullScreenBtn.setVisibility(View.VISIBLE);
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int layoutViewHeight = width * 9 / 16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutViewHeight);
		params.addRule(RelativeLayout.BELOW, R.id.playback_info);
		layoutView.setLayoutParams(params);
		layoutView.setBackgroundColor(Color.BLACK);
		if (playState == DELAY || playState == PLAYING)
		{
			playPauseBtn.setBackgroundResource(R.drawable.btn_pause);
		} else {
			playPauseBtn.setBackgroundResource(R.drawable.btn_video_play);
		}
	}

	private View.OnClickListener fullScreenClickListener = new PlaybackOrientationClickListener(this);

	private View.OnClickListener playPauseClickListener = new PlaybackToggleListener(this);

	private InterfaceCtrl.SimpleMonitorListener monitorListener = new PlaybackMonitorListener(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new PlaybackSeekBarChangeListener(this);

	/**
	 * Splits seconds into hours, minutes and seconds, each zero-padded to two digits. For example,
	 * 3725 gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, so "01:02:05". Hours are not capped,
	 * so 360000 gives "100:00:00".
	 */
	final String formatTime(int seconds) {
		// Without this reset, each result would include every earlier formatted string, because
		// the Formatter appends to the builder.
		formatBuilder.setLength(0);
		final Object[] formatArgs = this.formatArgs;
		formatArgs[0] = seconds / 3600;// 时
		int temp = seconds % 3600;
		formatArgs[1] = temp / 60;// 分
		formatArgs[2] = temp % 60;// 秒
		return timeFormatter.format("%1$02d:%2$02d:%3$02d", formatArgs).toString().trim();
	}

	private final int msgPlay = 101;
	private final int msgPause = 102;
	private final int msgSeek = 103;

	Runnable resetSeekRunnable = new ResetSeekRunnable(this);

	/**
	 * onCreate wraps this callback and uiHandlerCallback in WeakHandler instances for dataHandler
	 * and uiHandler.
	 */
	private WeakHandler.MessageListener dataHandlerCallback = new PlaybackDataMessageListener(this);

	private WeakHandler.MessageListener uiHandlerCallback = new PlaybackUiMessageListener(this);

	// ************************Listeners**************************
	private InterfaceCtrl.SimpleCameraListener cameraListener = new PlaybackSnapshotListener(this);

	private InterfaceCtrl.SimpleIRegisterVideoDataListener videoDataListener = new PlaybackVideoDataListener(this);

	private InterfaceCtrl.SimpleIRegisterIOTCListener iotcListener = new PlaybackIOTCListener(this);

} // ------------end of class
