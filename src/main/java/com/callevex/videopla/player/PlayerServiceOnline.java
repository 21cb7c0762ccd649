/*
 * Runs a video player as a floating overlay window. The overlay holds a WebView that runs a
 * bundled HTML player page, and playback is driven by loading javascript: URLs into that page. The
 * page reports back through the JsInterface bridge, whose calls are turned into Bundle messages on
 * uiHandler; that handler updates the buttons, seek bars and notification. Other screens control
 * the service through broadcasts handled by playerReceiver, while touches and clicks move the
 * overlay or switch it between a small floating box and a full-screen layout through applyLayout.
 * initViews must run before anything else, because almost every member uses the views it creates.
 */
package com.callevex.videopla.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.callevex.videopla.MainActivity;
import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.utils.HardwareReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import unnamed.AppUtils;
import unnamed.DontShowAgainListener;
import unnamed.ImageLoader;
import unnamed.MenuItemClickListener;
import unnamed.NotificationHelper;
import unnamed.OkListener;
import unnamed.RelatedItemClickListener;
import unnamed.RequestCreator;
import unnamed.SleepCountdownTask;
import unnamed.StringBuilderFactory;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.VideoPlayerController;
import unnamed.WeakHandler;

/**
 * The service is its own click, seek bar, touch and home-key listener. Every view in the overlay
 * registers this one instance, and each callback tells the views apart by id or by the current
 * orientation.
 */
public class PlayerServiceOnline extends Service implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		View.OnTouchListener, HardwareReceiver.HomeKeyListener {
	/**
	 * Handles delayed work on the main looper. Message 1 hides the controls and is removed and
	 * re-posted to restart the auto-hide timer. Message 9 is posted when the page reports ready.
	 * Messages 2, 4 and 6 are handled in PlayerHandler.
	 */
	public final Handler mainHandler = new PlayerHandler(this);
	/**
	 * Pixel size of the floating box. initViews sets it from the default dimension resources, and
	 * applyLayout replaces it with the size picked by getFloatingSize values 0 to 3.
	 */
	public int floatingWidth = 0;
	public int floatingHeight = 0;
	public DisplayMetrics displayMetrics;
	public WindowManager windowManager;
	public LinearLayout floatingView;
	public LinearLayout floatingRoot;
	/**
	 * The params the overlay was added with. Dragging changes x and y. closePlayer and a drop in
	 * the top zone reset both to 0, and resizeWindow sets width and height.
	 */
	public WindowManager.LayoutParams windowParams;
	/**
	 * Set during ACTION_MOVE when the box enters the top or bottom zone, and acted on at
	 * ACTION_UP. The top zone opens full screen, and the bottom zone closes the player.
	 */
	public boolean dragToTop = false;
	public boolean dragToBottom = false;

	public LayoutInflater layoutInflater;

	/**
	 * These values are captured at ACTION_DOWN. Each move puts the window at its starting position
	 * plus the finger's offset, so the box follows the finger without building up rounding drift.
	 */
	public long touchDownTime;
	public float initialTouchY;
	public float initialTouchX;
	public int initialWindowY;
	public int initialWindowX;
	public ImageView btnPrevPlayer, btnNextPlayer, btnPrevPlayer2, btnNextPlayer2, btnLockScreen, btnClosePlayer,
			btnClosePlayer2, btnBackPlayer, btnBackPlayer2, btnFullPlayer, btnFullPlayer2;
	
	public ImageView btnPausePlay, btnPausePlay2;
	public Button btnQuality;
	public TextView txtCurrentTime, txtTotalTime, txtCurrentTime2, txtTotalTime2;
	public TextView txtTitlePortrait, txtTitleLandscape,txtAuthor;
	public ProgressBar progressBarPlayer;
	
	public RelatedAdapter relatedAdapter;
	public ImageView btnRepeat, btnShuffle, btnRepeat2, btnShuffle2;
	public Context appContext;
	/**
	 * These are the values stored through prefs.setScreenMode. The INTENT_FLOAT_SHOW branch also
	 * compares getShowFloat against floatingScreenMode.
	 */
	public int floatingScreenMode = 0;
	public int fullScreenMode = 1;
	public RelativeLayout containerPlayer;
	public View viewBlack, viewTouch;
	public ListView listRelated;
	public WebView webView;
	public HardwareReceiver hardwareReceiver;
	public SeekBar seekbarPlayer, seekbarPlayer2;
	
	public NotificationHelper notificationHelper;
	/**
	 * This is the play queue, replaced by each item-clicked broadcast. currentIndex points into
	 * it, and playVideoAt treats -1 and size() as the points where the queue can wrap.
	 */
	public ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
	public int currentIndex = 0;
	public Random random = new Random();
	public VideoObject currentVideo = null;
	public ThemeHelper			prefs;
	public VideoPlayerController		historyManager;
	public View controlPortrait, controlLandscape;
	/**
	 * Id last passed to loadVideo. Time updates from the page are dropped unless currentVideo
	 * still has this id.
	 */
	public String currentVideoId = null;
	public boolean isHdQuality = false;
	/**
	 * Duration in milliseconds from the last time update. It is the max of both seek bars and
	 * stays 1000 until the first update arrives.
	 */
	public int totalTime = 1000;
	public PopupWindow popupWindow;
	/**
	 * The sleep timer and the thread that runs it. A new start flags the old timer as cancelled
	 * rather than stopping its thread.
	 */
	public SleepTimer sleepTimer;
	public Thread sleepTimerThread;
	public LocalBinder binder = new LocalBinder();
	/**
	 * initialized gates onConfigurationChanged until the views exist. playerReady becomes true
	 * once the page calls onPlayerReady, and only then does playVideoAt call loadVideo directly.
	 */
	public boolean initialized = false;
	public boolean isPlaying = false;
	public boolean playerReady = false;
	public boolean screenLocked = false;
	public boolean oopsDialogShown = false;
	/**
	 * Set by playVideo and cleared by loadVideo. A playing state is accepted only when autoplay is
	 * on or this is true.
	 */
	public boolean pendingPlay = false;
	public boolean controlsVisible = true;
	/**
	 * Milliseconds before the controls hide again after showControls or a new item in landscape.
	 */
	public int hideDelay = 5000;
	public boolean isFullScreen = false;
	/**
	 * True from the end of playVideoAt until closePlayer. While it is false,
	 * updateNotificationState does nothing, so no notification is posted for a closed or empty
	 * player.
	 */
	public boolean controlsReady = false;
	/**
	 * Once a screen-off broadcast has paused playback, this stays true and updateNotificationState
	 * switches to showNotification.
	 */
	public boolean screenOff = false;
	
	/**
	 * Bridge callbacks arrive off the main thread, so they are forwarded here, to the thread that
	 * created the service, before any view is touched. The Bundle key message1 selects the kind: 7
	 * is a player state change, and 8 is a time update whose state and totaltime fields are
	 * milliseconds.
	 */
	public final Handler	uiHandler	= new Handler(new Handler.Callback() {
											@Override
											public boolean handleMessage(Message msg)
											{
												Bundle b = msg.getData();
												switch (b.getInt("message1")) {
												
												case 7:
													int playerState = b.getInt("state");
													
													// The page's state codes are handled by effect. 0
													// ends the item and advances the queue. 1 marks the
													// player as playing or stops it. 2 marks it paused
													// with the spinner shown. 3 only shows the spinner.
													// -1 marks it not playing with the spinner. 5 only
													// marks it not playing.
													switch (playerState) {
													case 0:
														updatePlayState(PlayerServiceOnline.this, false);
														advanceQueueOf(PlayerServiceOnline.this);
														break;
													case 1:
														// Without this check, a freshly loaded item would
														// start on its own even with autoplay off. loadVideo
														// clears pendingPlay, so only an explicit playVideo
														// call lets playback continue.
														if (prefs.isAutoPlayEnabled() || pendingPlay) {
															updatePlayState(PlayerServiceOnline.this, true);
															progressBarPlayer.setVisibility(View.GONE);
															updateNotificationState();
														} else {
															stopWebVideo();
														}
														break;
													case 2:
														updatePlayState(PlayerServiceOnline.this, false);
														progressBarPlayer.setVisibility(View.VISIBLE);
														updateNotificationState();
														break;
													case 3:
														progressBarPlayer.setVisibility(View.VISIBLE);
														break;
													case -1:
														updatePlayState(PlayerServiceOnline.this, false);
														progressBarPlayer.setVisibility(View.VISIBLE);
														break;
													case 5:
														updatePlayState(PlayerServiceOnline.this, false);
														break;
													}
													break;
												case 8:
													// Both times are in milliseconds, as converted in
													// onCurrentTimeChanged. For example, 65000 of 200000
													// puts both bars at 65000 out of 200000.
													int time = b.getInt("state");
													totalTime = b.getInt("totaltime");
													txtCurrentTime.setText(AppUtils.formatTime(time));
													txtCurrentTime2.setText(AppUtils.formatTime(time));
													txtTotalTime.setText(AppUtils.formatTime(totalTime));
													txtTotalTime2.setText(AppUtils.formatTime(totalTime));
													// The max is set before the progress because a
													// progress bar clamps setProgress to the current
													// max. Doing it the other way round could cut off a
													// position beyond the previous item's duration.
													seekbarPlayer.setMax(totalTime);
													seekbarPlayer2.setMax(totalTime);
													seekbarPlayer.setProgress(time);
													seekbarPlayer2.setProgress(time);
												}
												return false;
											}
										});
	/**
	 * Runs on the main thread for every action added in registerReceivers. Actions with no branch
	 * here, such as the volume-change and refresh-favorite actions, fall through and are ignored.
	 */
	public BroadcastReceiver	playerReceiver	= new BroadcastReceiver() {

													@Override
													@SuppressLint("LongLogTag")
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if ("action.playmp3.tubefree.item.INTENT_ITEM_VIDEO_CLICKED_PLAY".equals(action)) {
							Log.e("PlayerServiceOnline", "onReceive()---> : INTENT_ITEM_VIDEO_CLICKED_PLAY 111111");
							// The player is flagged active only when background play is enabled.
							if (prefs.isBackgroundPlay()) {
								prefs.setPlayerActive(true);
							}
							
							// The page is reloaded until it reports ready. If reading the raw
							// resource fails, html stays empty and a page with no script is
							// loaded, so onPlayerReady is never called and playerReady stays
							// false.
							if (!playerReady) {
								String html = "";
								try {
									InputStream raw = getResources().openRawResource(R.raw.player);
									BufferedReader rd = new BufferedReader(new InputStreamReader(raw, "utf-8"));
									StringBuilder sb = new StringBuilder();
									String line;
									while ((line = rd.readLine()) != null)
										sb.append(line).append("\n");
									raw.close();
									html = sb.toString();
								} catch (Exception e) {
									e.printStackTrace();
								}
								webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
							}
							Log.e("PlayerServiceOnline", "onReceive()---> : INTENT_ITEM_VIDEO_CLICKED_PLAY 22222");
							Log.e("PlayerServiceOnline", "onReceive()---> : INTENT_ITEM_VIDEO_CLICKED_PLAY 22222 getActivity() ==="+getAppContext());
							// The queue is shown and played only when an application context is
							// available.
							if (getAppContext()!=null) {
							Log.e("PlayerServiceOnline", "onReceive()---> : INTENT_ITEM_VIDEO_CLICKED_PLAY 333333");
							floatingView.setVisibility(View.VISIBLE);
							// The list object taken from the intent is shared with relatedAdapter,
							// so indexOfVideo and the visible rows see the same items in the same
							// order.
							videoList = intent.getParcelableArrayListExtra("videoLists");
							int positionVideo = intent.getIntExtra("videoPosition", 0);
							if (relatedAdapter != null) {
								relatedAdapter.videos = videoList;
								relatedAdapter.notifyDataSetChanged();
							}
							// If the page is not ready yet, playVideoAt only sets currentVideo and
							// the views. Message 9 then loads that item once the page calls
							// onPlayerReady.
							playVideoAt(positionVideo);
							// update layout
							applyLayout();
						}
						} else if ("action.playmp3.tubefree.ACTION_UPDATE_SEEKBAR".equals(action)) {
							
						} else if ("action.playmp3.tubefree.INTENT_FLOAT_SHOW".equals(action)) {
							// Full screen is left only when getShowFloat is above 0. In landscape,
							// only an unlocked tablet drops straight to the floating box. A phone
							// or a locked screen instead broadcasts INTENT_CHANGE_FULL_SCREEN with
							// full set to true.
							if (prefs.getShowFloat() > floatingScreenMode) {
								if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									if (AppUtils.isTablet(getApplicationContext())) {
										if (!screenLocked) {
											prefs.setScreenMode(floatingScreenMode);
											isFullScreen = false;
											sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
											sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN"));
											applyLayout();
										} else {
											sendFullScreenBroadcast(true);
										}
									} else {
										sendFullScreenBroadcast(true);
									}
								} else {
									prefs.setScreenMode(floatingScreenMode);
									isFullScreen = false;
									sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
									applyLayout();
								}
								sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_SHOW_ADS_BACK_PLAYER"));
							}
						} else if ("action.playmp3.tubefree.notification.play.pause".equals(action)) {
							togglePlayPause();
						} else if ("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE".equals(action)) {
							closePlayer(prefs.isBackgroundPlay());
						} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
							// Pausing happens only when the stored screen-off count is 0 or less.
							// The dialog then shows at most once per service instance, unless the
							// don't-show preference is set. A service has no activity window, so
							// the dialog uses an overlay window type: TYPE_SYSTEM_ERROR before
							// Android O, and TYPE_APPLICATION_OVERLAY from O, where the older
							// overlay types are refused.
							int screenOffCount = prefs.preferences.getInt(prefs.keyScreenOffCount, 0);
							
							if (screenOffCount <= 0) {
								if (isPlaying) {
									screenOff = true;
									boolean hideOops = prefs.preferences.getBoolean(prefs.keyHideOopsDialog, false);
									if (!hideOops && !oopsDialogShown) {
										oopsDialogShown = true;
										AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext,
												R.style.AppCompatAlertDialogDark));
										prefs.getThemeColors();
										builder.setTitle("Oops");
										builder.setCancelable(false);
										builder.setMessage(getResources().getString(R.string.oops_lock_screen_message));
										builder.setNegativeButton("Don't show again", new DontShowAgainListener(
												PlayerServiceOnline.this));
										builder.setPositiveButton("Ok", new OkListener(PlayerServiceOnline.this));
										AlertDialog alertDialog = builder.create();
										int dialogType;
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
											dialogType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
										} else {
											dialogType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
										}
										alertDialog.getWindow().setType(dialogType);
										alertDialog.show();
									}
									
									pauseVideo();
									updateNotificationState();
								}
							}
							// The spinner is shown on every screen-off, whether or not anything
							// was paused.
							progressBarPlayer.setVisibility(View.VISIBLE);
							
						} else if ("action.playmp3.tubefree.ACTION_PLAY_THIS_POSITION".equals(action)) {
							// The index is stored before playVideoAt runs. An out-of-range
							// position therefore still leaves currentIndex at that value when
							// nothing plays.
							currentIndex = intent.getIntExtra("videoPosition", 0);
							playVideoAt(currentIndex);
						} else if (action.equals("action.playmp3.tubefree.INTENT_SLEEP_TIMER_END")) {
							cancelSleepTimer();
						}else if (action.equals("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP")) {
							closePlayerOf(PlayerServiceOnline.this, false);
						}
						else if (action.equals("action.playmp3.tubefree.INTENT_SLEEP_TIMER_START")) {
							// Any running timer is flagged cancelled; its thread keeps sleeping
							// but will not broadcast. Pending countdown tasks are then cleared and
							// a new one is posted after 1 s. A new sleeping thread is started only
							// for delays over 1000 ms. For example, 1,800,000 ms shows "30
							// minutes" in the toast.
							if (sleepTimer != null) {
								sleepTimer.cancelled = true;
								sleepTimer = null;
							}
							delayHandler.removeCallbacksAndMessages(null);
							sleepTimerActive = true;
							sleepMillis = prefs.getSleepTimerMillis();
							Toast.makeText(getApplicationContext(), StringBuilderFactory.newBuilder("The app will auto close in about ").append(toMinutes(sleepMillis)).append(" minutes from now!").toString(), Toast.LENGTH_SHORT).show();
							delayHandler.postDelayed(new SleepCountdownTask(PlayerServiceOnline.this), 1000);
							int delayMillis = prefs.getSleepTimerMillis();
							
							if (delayMillis > 1000) {
								sleepTimer = new SleepTimer(delayMillis);
								sleepTimerThread = new Thread(sleepTimer);
								sleepTimerThread.start();
							}
						} else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
							applyColorStyleOf(PlayerServiceOnline.this);
						} else if ("action.playmp3.tubefree.INTENT_PLAYER_SIZE_CHANGED".equals(action)) {
							refreshLayout(PlayerServiceOnline.this);
						}  else if ("action.playmp3.tubefree.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE".equals(action)) {
							// The box comes back only if it was hidden for ads and something is
							// loaded. The flag is cleared either way, so a stray later "after ads"
							// broadcast does nothing.
							if (floatingHiddenForAds && currentVideo != null) {
								playVideo();
								floatingView.setVisibility(View.VISIBLE);
							}
							floatingHiddenForAds = false;
						} else if ("action.playmp3.tubefree.INTENT_HIDE_FLOATING_FOR_SHOW_ADS".equals(action)) {
							// Playback is paused only when a video is loaded, but the box is
							// hidden and the flag set in every case.
							if (currentVideo != null) {
								pauseVideo();
								
							}
							floatingHiddenForAds = true;
							floatingView.setVisibility(View.GONE);
						}
					}
												};
	public boolean floatingHiddenForAds = false;
	public final Handler delayHandler = new Handler();
	public int sleepMillis = 0;
	public boolean sleepTimerActive = false;
	
	
                         @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}
                     @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Seeking happens only when the finger lifts, not on each progress change, so a drag sends one
	 * seek to the page. Both bars are synced and the spinner is shown until the page reports its
	 * next state.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();
		switch (id) {
		case R.id.seekbar_player2:
		case R.id.seekbar_player:
			txtCurrentTime.setText(AppUtils.formatTime(seekBar.getProgress()));
			seekTo(seekBar.getProgress());
			seekbarPlayer.setProgress(seekBar.getProgress());
			seekbarPlayer2.setProgress(seekBar.getProgress());
			progressBarPlayer.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Every branch returns false, so the view's own touch handling still runs and the click
		// listener set on viewTouch also receives taps.
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN :
				touchDownTime = System.currentTimeMillis();
				// In floating mode, a press asks other screens to show the delete target, and the
				// release hides it again.
				if (!isFullScreen) {
					sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_SHOW_DELETE_FLOATING"));
				}
				initialWindowX = windowParams.x;
				initialWindowY = windowParams.y;
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
			return false;
			case MotionEvent.ACTION_UP :
				if (!isFullScreen) {
					sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_HIDDEN_DELETE_FLOATING"));
					// A drop in the top zone goes full screen, opens the main activity, and
					// re-centres the window at 0,0. A drop in the bottom zone closes the player.
					if (dragToTop) {
						isFullScreen = true;
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
						applyLayout();
						openMainActivity();
						dragToTop = false;
						windowParams.x = 0;
						windowParams.y = 0;
						windowManager.updateViewLayout(floatingView, windowParams);
					}
					if (dragToBottom) {
						closePlayer( prefs.isBackgroundPlay());
						dragToBottom = false;
					}
				}
				// This check runs after the drag handling. A drop in the top zone has just set
				// isFullScreen, so that release takes the else branch and toggles the controls. A
				// release within 200 ms of the press, such as a 150 ms tap, opens full screen.
				if (!isFullScreen) {
					// a short tap opens the full screen player
					long clickDuration = System.currentTimeMillis() - touchDownTime;
					if (clickDuration < 200) {
						isFullScreen = true;
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
						applyLayout();
						openMainActivity();
					}
				} else {
					
					if (!controlsVisible) {
						showControls();
					} else {
						hideControls();
					}
					
				}
				
			break;
			
			case MotionEvent.ACTION_MOVE :
				// The window's new position is its starting position plus how far the finger has
				// moved.
				windowParams.x = initialWindowX + (int) (event.getRawX() - initialTouchX);
				windowParams.y = initialWindowY + (int) (event.getRawY() - initialTouchY);
				
				windowManager.updateViewLayout(floatingView, windowParams);
				// The zones treat y as an offset from the vertical centre. With a 1920 px screen
				// and a 400 px view, this gives 960 - 200 = 760. If dpToPx(80) is 240 and
				// dpToPx(60) is 180, the bottom zone starts at y >= 520 and the top zone at y <=
				// -580.
				int trashAreaHalfSize = (displayMetrics.heightPixels / 2 - v.getHeight() / 2);
				
				if (windowParams.y > 0 && windowParams.y >= trashAreaHalfSize - dpToPx(80)) {
					// This value is stored after updateViewLayout has already run, so it only
					// shows up on the next layout update.
					windowParams.y = trashAreaHalfSize;
					if (!isFullScreen) {
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_BOTTOM"));
						dragToBottom = true;
					}
				} else if (windowParams.y > 0 && windowParams.y < trashAreaHalfSize - dpToPx(80)) {
					if (!isFullScreen) {
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_BOTTOM"));
						dragToBottom = false;
					}
				} else if (windowParams.y < 0 && windowParams.y <= -(trashAreaHalfSize - dpToPx(60))) {
					if (!isFullScreen) {
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_TOP"));
						dragToTop = true;
					}
				} else if (windowParams.y < 0 && windowParams.y > -(trashAreaHalfSize - dpToPx(60))) {
					if (!isFullScreen) {
						sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_TOP"));
						dragToTop = false;
					}
				}
				
				break;
		}
		return false;
	}
	
	/**
	 * Returned to bound clients. It adds no methods, so binding only keeps the service alive.
	 */
	public class LocalBinder extends Binder {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// onCreate has already added the overlay; a second one would never be removed.
		if (floatingView == null) {
			initViews();
		}
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initViews();
	}
	
	/**
	 * The order matters. Prefs and helpers come first, then the overlay is added hidden, then
	 * views are found inside it and the WebView is set up. Receivers are registered last, so no
	 * broadcast arrives before the views they touch exist. The hardware receiver is created only
	 * once because of its null check.
	 */
	public final void initViews() {
		appContext = getApplicationContext();
		notificationHelper = new NotificationHelper(PlayerServiceOnline.this);
		prefs = new ThemeHelper(PlayerServiceOnline.this);
		historyManager = new VideoPlayerController(PlayerServiceOnline.this);
		if (hardwareReceiver == null) {
			hardwareReceiver = new HardwareReceiver(PlayerServiceOnline.this);
			hardwareReceiver.setListener(PlayerServiceOnline.this);
			hardwareReceiver.register();
		}
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int windowType;
		// Android O and later refuse TYPE_PHONE for overlays and need TYPE_APPLICATION_OVERLAY.
		// The flags keep key focus with the app underneath, let touches outside the box pass
		// through, and allow showing over the lock screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			windowType = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
		floatingView = (LinearLayout) layoutInflater.inflate(R.layout.player_layout_online, null);
		floatingRoot = floatingView.findViewById(R.id.layout_root_player);
		floatingRoot.setOnClickListener(PlayerServiceOnline.this);
		// The overlay is added hidden, so nothing appears until an item-clicked broadcast makes it
		// visible.
		floatingView.setVisibility(View.GONE);
		windowManager.addView(floatingView, windowParams);
		
		View root = floatingView;
		
		root.findViewById(R.id.view_root);
		controlPortrait = root.findViewById(R.id.layout_player_control_portrait);
		controlLandscape = root.findViewById(R.id.layout_player_control_landscape);
		viewBlack = root.findViewById(R.id.view_black);
		containerPlayer = root.findViewById(R.id.containerPlayer);
		progressBarPlayer = root.findViewById(R.id.progressBarPlayer);
		progressBarPlayer.setVisibility(View.VISIBLE);
		
		btnBackPlayer2 = root.findViewById(R.id.btn_back_player2);
		btnBackPlayer = root.findViewById(R.id.btn_back_player);
		btnLockScreen = root.findViewById(R.id.btn_lock_screen);
		btnFullPlayer = root.findViewById(R.id.btn_full_player);
		btnFullPlayer2 = root.findViewById(R.id.btn_full_player2);
		btnRepeat = root.findViewById(R.id.btn_repeat);
		btnShuffle = root.findViewById(R.id.btn_shuffle);
		btnRepeat2 = root.findViewById(R.id.btn_repeat2);
		btnShuffle2 = root.findViewById(R.id.btn_shuffle2);
		btnQuality = root.findViewById(R.id.btn_quality);
		btnClosePlayer = root.findViewById(R.id.btn_close_player);
		btnClosePlayer2 = root.findViewById(R.id.btn_close_player2);
		btnBackPlayer2.setOnClickListener(PlayerServiceOnline.this);
		btnRepeat.setOnClickListener(PlayerServiceOnline.this);
		btnShuffle.setOnClickListener(PlayerServiceOnline.this);
		btnRepeat2.setOnClickListener(PlayerServiceOnline.this);
		btnShuffle2.setOnClickListener(PlayerServiceOnline.this);
		btnQuality.setOnClickListener(PlayerServiceOnline.this);
		btnFullPlayer.setOnClickListener(PlayerServiceOnline.this);
		btnFullPlayer2.setOnClickListener(PlayerServiceOnline.this);
		btnBackPlayer.setOnClickListener(PlayerServiceOnline.this);
		btnClosePlayer.setOnClickListener(PlayerServiceOnline.this);
		btnClosePlayer2.setOnClickListener(PlayerServiceOnline.this);
		btnPrevPlayer = root.findViewById(R.id.btn_prev_player);
		btnPrevPlayer.setOnClickListener(PlayerServiceOnline.this);
		btnNextPlayer = root.findViewById(R.id.btn_next_player);
		btnNextPlayer.setOnClickListener(PlayerServiceOnline.this);
		btnPrevPlayer2 = root.findViewById(R.id.btn_prev_player2);
		btnPrevPlayer2.setOnClickListener(PlayerServiceOnline.this);
		btnNextPlayer2 = root.findViewById(R.id.btn_next_player2);
		btnNextPlayer2.setOnClickListener(PlayerServiceOnline.this);
		btnPausePlay = root.findViewById(R.id.btn_pause_play_player);
		
		btnPausePlay2 = root.findViewById(R.id.btn_pause_play_player2);
		btnPausePlay2.setOnClickListener(PlayerServiceOnline.this);
		btnPausePlay.setOnClickListener(PlayerServiceOnline.this);
		btnLockScreen.setOnClickListener(PlayerServiceOnline.this);
		root.findViewById(R.id.btn_share).setOnClickListener(PlayerServiceOnline.this);
		seekbarPlayer = root.findViewById(R.id.seekbar_player);
		seekbarPlayer.setOnSeekBarChangeListener(PlayerServiceOnline.this);
		seekbarPlayer2 = root.findViewById(R.id.seekbar_player2);
		seekbarPlayer2.setOnSeekBarChangeListener(PlayerServiceOnline.this);
		txtCurrentTime = root.findViewById(R.id.txt_current_time);
		txtTotalTime = root.findViewById(R.id.txt_total_time);
		txtCurrentTime2 = root.findViewById(R.id.txt_current_time2);
		txtTotalTime2 = root.findViewById(R.id.txt_total_time2);
		txtTitlePortrait = root.findViewById(R.id.txt_title_portrait);
		txtTitleLandscape = root.findViewById(R.id.txt_title_landscape);
		txtAuthor = root.findViewById(R.id.txt_author);
		floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width);
		floatingHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height);
		
		viewTouch = root.findViewById(R.id.viewTouch);
		webView = root.findViewById(R.id.webView);
		
		// JavaScript is needed for the javascript: URLs and the bridge. Dropping the user-gesture
		// requirement lets loadVideo and playVideo start media without a tap inside the page.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new VideoWebViewClient());
		// The page calls this object by the name PlayerJavaInterface, so the two must match.
		// Bridge methods run on a WebView background thread, which is why they go through
		// sendPlayerMessage or mainHandler.
		webView.addJavascriptInterface(new JsInterface(this), "PlayerJavaInterface");
		webView.setWebChromeClient(new VideoChromeClient());
		
		// viewTouch gets both listeners. onTouch handles dragging and taps, while onClick has no
		// case for this id and falls to default.
		viewTouch.setOnClickListener(PlayerServiceOnline.this);
		
		
		viewTouch.setOnTouchListener(PlayerServiceOnline.this);
		
		createPopup();
		
		listRelated = floatingView.findViewById(R.id.lv_related);
		// The adapter's list stays null until the first item-clicked broadcast, and getCount
		// returns 0 meanwhile.
		relatedAdapter = new RelatedAdapter(appContext);
		listRelated.setAdapter(relatedAdapter);
		listRelated.setOnItemClickListener(new RelatedItemClickListener(PlayerServiceOnline.this));
		
		registerReceivers();
		
		initialized = true;
	}
	
	/**
	 * The constructor ignores its argument. The methods reach the outer service's fields directly.
	 */
	public class JsInterface {
		
		public JsInterface(PlayerServiceOnline service) {
		}
		
		@JavascriptInterface
		public boolean isPreKitKat() {
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
		}
		
		@JavascriptInterface
		public void onCurrentTimeChanged(long time, long totaltime) {
			// The page reports seconds, which are turned into milliseconds. For example, time 65
			// and total 200 become 65000 and 200000. Updates with time 0, or for an id other than
			// currentVideoId, are dropped so a previous item cannot move the bars.
			if (currentVideo.getId().equals(currentVideoId) && time > 0) {
				sendPlayerMessage(8, (int) time * 1000, (int) totaltime * 1000);
			}
		}
		
		@JavascriptInterface
		public void onPlayerReady() {
			// The flag is set on the bridge thread, and message 9 moves the actual load onto the
			// main thread.
			playerReady = true;
			mainHandler.sendEmptyMessage(9);
		}
		
		@JavascriptInterface
		public void onPlayerError(String playerError) {
		
		}
		
		@JavascriptInterface
		public void onSizeScreen(int width, int height) {
			
		}
		
		@JavascriptInterface
		public void onPlayerStateChanged(int playerState) {
			sendPlayerMessage(7, playerState, 0);
		}
	}
	
	/**
	 * Every link is loaded into this same WebView instead of being handed to another app.
	 */
	public class VideoWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}
		
	}
	
	public class VideoChromeClient extends WebChromeClient {
		@Override
		public android.graphics.Bitmap getDefaultVideoPoster() {
			android.graphics.Bitmap result = null;
			try {
				result = super.getDefaultVideoPoster();
			} catch (Exception er) {
			}
			
			if (result == null)
				result = android.graphics.Bitmap.createBitmap(2, 1, android.graphics.Bitmap.Config.RGB_565);
			return result;
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			
			super.onShowCustomView(view, callback);
			
		}
	}
	
	public void createPopup() {
		popupWindow = createPopupWindow();
	}
	
	/**
	 * The activity opens only when background play is off. FLAG_ACTIVITY_NEW_TASK is required when
	 * starting an activity from a service context, and SINGLE_TOP reuses an instance already on
	 * top.
	 */
	public final void openMainActivity() {
		if (!prefs.isBackgroundPlay()) {
			Intent i = new Intent(PlayerServiceOnline.this, MainActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			getApplicationContext().startActivity(i);
		}
		
	}
	
	public void stopAndReset() {
		stopVideo();
	}
	
	/**
	 * Callers set isFullScreen first, and this method derives the size and control visibility from
	 * it and the orientation. It broadcasts INTENT_IS_SCREEN with the flag before changing
	 * anything. Full-screen landscape fills the display and shows the landscape controls with a 5
	 * s auto-hide. Full-screen portrait sits below the status bar with a 16:9 player above the
	 * related list. Floating mode wraps the window around a box sized by getFloatingSize.
	 */
	public final void applyLayout() {
		
		displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) floatingRoot.getLayoutParams();
		int deviceHeight = displayMetrics.heightPixels;
		int deviceWidth = displayMetrics.widthPixels;
		
		Intent intent = new Intent("action.playmp3.tubefree.INTENT_IS_SCREEN");
		intent.putExtra("isScreen", isFullScreen);
		sendBroadcast(intent);
		
		if (isFullScreen) {
			try {
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.setMargins(0, 0, 0, 0);
				prefs.setScreenMode(fullScreenMode);
				if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					resizeWindow(deviceWidth, deviceHeight);
					mainHandler.removeMessages(1);
					mainHandler.sendEmptyMessageDelayed(1, 5000);
					ViewGroup.LayoutParams containerLp = containerPlayer.getLayoutParams();
					containerLp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					containerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					containerPlayer.setLayoutParams(containerLp);
					showControls();
					controlPortrait.setVisibility(View.GONE);
					controlLandscape.setVisibility(View.VISIBLE);
					listRelated.setVisibility(View.GONE);
					
				} else {
					hideControls();
					resizeWindow(deviceWidth, deviceHeight - AppUtils.getStatusBarHeight(getAppContext()));
					ViewGroup.LayoutParams containerLp = containerPlayer.getLayoutParams();
					// 16:9 player area
					containerLp.height = (deviceWidth * 720) / 1280;
					containerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					containerPlayer.setLayoutParams(containerLp);
					controlPortrait.setVisibility(View.VISIBLE);
					controlLandscape.setVisibility(View.GONE);
					listRelated.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			hideControls();
			prefs.setScreenMode(floatingScreenMode);
			resizeWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			controlsVisible = false;
			mainHandler.removeMessages(1);
			ViewGroup.LayoutParams containerLp = containerPlayer.getLayoutParams();
			containerLp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			containerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			containerPlayer.setLayoutParams(containerLp);
			
			// Sizes 0 to 3 pick the small, default, medium and large dimension pairs. Any other
			// value keeps the previous floatingWidth and floatingHeight.
			if (prefs.getFloatingSize() == 0) {
				floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_small);
				floatingHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_small);
			} else if (prefs.getFloatingSize() == 1) {
				floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width);
				floatingHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height);
			} else if (prefs.getFloatingSize() == 2) {
				floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_medium);
				floatingHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_medium);
			} else if (prefs.getFloatingSize() == 3) {
				floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_large);
				floatingHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_large);
			}
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(floatingWidth, floatingHeight);
			floatingRoot.setLayoutParams(llp);
			controlPortrait.setVisibility(View.GONE);
			controlLandscape.setVisibility(View.GONE);
			listRelated.setVisibility(View.GONE);
			
		}
	}
	
	public final void resizeWindow(int width, int height) {
		windowParams.width = width;
		windowParams.height = height;
		// Both the params and the window manager are updated, so the new size takes effect at
		// once.
		windowManager.updateViewLayout(floatingView, windowParams);
	}
	
	public final void applyColorStyle() {
		updateRepeatShuffleIcons();
	}
	
	public final void onPlayerIdle() {
	}
	
	public Context getAppContext() {
		return getApplicationContext();
	}
	
	/**
	 * Returns a new empty VideoObject when the queue is null or empty, or currentIndex is past its
	 * end. Otherwise it returns currentVideo, which closePlayer sets to null.
	 */
	public VideoObject getCurrentVideo() {
		if (videoList == null || videoList.size() == 0 || currentIndex >= videoList.size()) {
			return new VideoObject();
		} else {
			return currentVideo;
		}
	}
	
	/**
	 * Only the control set for the current orientation is faded, and only if it is visible. The
	 * flag and any open popup are cleared regardless.
	 */
	public void hideControls() {
		controlsVisible = false;
		if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (controlLandscape.getVisibility() == View.VISIBLE) {
				controlLandscape.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fragment_animation_fade_out);
				animation.setDuration(300);
				controlLandscape.setAnimation(animation);
				controlLandscape.animate();
				animation.start();
			}
		} else {
			if (controlPortrait.getVisibility() == View.VISIBLE) {
				controlPortrait.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fragment_animation_fade_out);
				animation.setDuration(300);
				controlPortrait.setAnimation(animation);
				controlPortrait.animate();
				animation.start();
			}
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_shuffle:
		case R.id.btn_shuffle2:
			// Restarts the auto-hide at 3 s so the controls stay up while the user is toggling.
			mainHandler.removeMessages(1);
			mainHandler.sendEmptyMessageDelayed(1, 3000);
			// Shuffle is flipped directly in preferences. The icons are then redrawn from the
			// stored value.
			if (prefs.isShuffle()) {
				prefs.preferences.edit().putBoolean(prefs.keyShuffle, false).apply();
			} else {
				prefs.preferences.edit().putBoolean(prefs.keyShuffle, true).apply();
			}
			updateRepeatShuffleIcons();
			break;
		case R.id.btn_repeat:
		case R.id.btn_repeat2:
			mainHandler.removeMessages(1);
			mainHandler.sendEmptyMessageDelayed(1, 3000);
			// cycles repeat one (1) -> repeat all (2) -> off (0)
			if (prefs.getRepeatMode() == 2) {
				prefs.setRepeatMode(0);
			} else if (prefs.getRepeatMode() == 1) {
				prefs.setRepeatMode(2);
			} else {
				prefs.setRepeatMode(1);
			}
			updateRepeatShuffleIcons();
			break;
		
		// Follows the same rules as the INTENT_FLOAT_SHOW branch. An unlocked tablet in landscape
		// returns to floating, while phones or a locked screen broadcast full set to true.
		// Portrait always returns to floating.
		case R.id.btn_back_player:
		case R.id.btn_back_player2:
			if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (AppUtils.isTablet(this) && !screenLocked) {
					prefs.setScreenMode(floatingScreenMode);
					isFullScreen = false;
					sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
					sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN"));
					applyLayout();
				} else {
					sendFullScreenBroadcast(true);
				}
			} else {
				prefs.setScreenMode(floatingScreenMode);
				isFullScreen = false;
				sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
				applyLayout();
				sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_SHOW_ADS_BACK_PLAYER"));
			}
			break;
		
		case R.id.btn_full_player:
		case R.id.btn_full_player2:
			// In landscape, an unlocked tablet returns to floating and anything else broadcasts
			// full set to true. In portrait, full is broadcast as false.
			if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (AppUtils.isTablet(this) && !screenLocked) {
					prefs.setScreenMode(floatingScreenMode);
					isFullScreen = false;
					sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN"));
					applyLayout();
				} else {
					sendFullScreenBroadcast(true);
				}
				
			} else {
				sendFullScreenBroadcast(false);
			}
			break;
		
		case R.id.btn_prev_player:
		case R.id.btn_prev_player2:
			playPrevious();
			break;
		
		case R.id.btn_next_player:
		case R.id.btn_next_player2:
			advanceQueue();
			break;
		
		case R.id.btn_pause_play_player:
		case R.id.btn_pause_play_player2:
			togglePlayPause();
			break;
		
		case R.id.btn_close_player:
		case R.id.btn_close_player2:
			// In landscape, a locked screen is unlocked first by sending the lock broadcast again.
			// closePlayer(true) keeps the service running, and applyLayout is re-run 100 ms later
			// from a new main-thread handler.
			if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (screenLocked) {
					sendBroadcast(new Intent("action.floating.tube.INTENT_LOCK_SCREEN"));
					screenLocked = false;
					btnLockScreen.setImageResource(R.drawable.ic_lock_off_normal);
				}
				
				closePlayer( true);
				sendFullScreenBroadcast(false);
				prefs.setScreenMode(floatingScreenMode);
				isFullScreen = false;
				sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout(PlayerServiceOnline.this);
					}
				}, 100);
				
			} else {
				closePlayer( true);
				prefs.setScreenMode(floatingScreenMode);
				sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
				isFullScreen = false;
			}
			break;
		
		case R.id.btn_lock_screen:
			// Each press sends the same broadcast, and screenLocked alone records which state the
			// lock is in.
			sendBroadcast(new Intent("action.floating.tube.INTENT_LOCK_SCREEN"));
			if (!screenLocked) {
				screenLocked = true;
				btnLockScreen.setImageResource(R.drawable.ic_lock_on_active);
			} else {
				screenLocked = false;
				btnLockScreen.setImageResource(R.drawable.ic_lock_off_normal);
			}
			break;
		case R.id.btn_quality:
			// Toggles between HD and SD, updates the label, and passes the new flag with the
			// screen width to the page.
			if (isHdQuality) {
				btnQuality.setText("SD");
				isHdQuality = false;
			} else {
				btnQuality.setText("HD");
				isHdQuality = true;
			}
			setWebQuality(isHdQuality);
			break;
		case R.id.btn_share:
			// The player drops to the floating box before sharing.
			prefs.setScreenMode(floatingScreenMode);
			isFullScreen = false;
			sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
			applyLayout();
			AppUtils.shareVideo(appContext, currentVideo);
			break;
		
		default:
			break;
		}
		
	}
	
	/**
	 * Holds the service through WeakHandler's ref, and messages are dropped once ref.get() returns
	 * null.
	 */
	public static class PlayerHandler extends WeakHandler<PlayerServiceOnline> {
		
		public PlayerHandler(PlayerServiceOnline playerServiceOnline) {
			super(playerServiceOnline);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PlayerServiceOnline ref = this.ref.get();
			if (ref == null) {
				return;
			}
			switch (msg.what) {
			
			case 1:
				ref.hideControls();
				break;
			
			case 2:
				PlayerServiceOnline.resetPlayerState(ref);
				ref.pendingPlay = false;
				break;
			
			case 4:
				PlayerServiceOnline.advanceQueueOf(ref);
				break;
			// Removes the black cover and loads the current item. This is how an item chosen
			// before the page was ready gets played.
			case 9:
				ref.viewBlack.setVisibility(View.GONE);
				if (ref.getCurrentVideo() != null) {
					if (!TextUtils.isEmpty(ref.getCurrentVideo().getId())) {
						ref.loadVideo(ref.getCurrentVideo().getId());
					}
				}
				break;
			
			case 5:
				break;
			case 6:
				Toast.makeText(ref.appContext, "Video error. Player will auto play next video!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Converts milliseconds to whole seconds, so 95,500 ms seeks to second 95.
	 */
	public void seekTo(int time) {
		seekWebTo(time / 1000);
	}
	
	public void seekWebTo(int seconds) {
		// Locale.US keeps the number in ASCII digits whatever the device language is.
		webView.loadUrl(String.format(Locale.US, "javascript:seekTo(%d)", seconds));
	}
	
	/**
	 * Does nothing on an empty queue. Repeat-one replays the current index, and shuffle picks any
	 * index from 0 to size - 1, possibly the same one. Otherwise it moves to index + 1; at the end
	 * this is size(), which playVideoAt wraps to 0 only under repeat-all.
	 */
	public void advanceQueue() {
		if (videoList == null || videoList.size() <= 0) {
			return;
		}
		if (prefs.getRepeatMode() == 1) {
			playVideoAt(currentIndex);
		} else {
			if (prefs.isShuffle()) {
				currentIndex = random.nextInt(videoList.size());
				playVideoAt(currentIndex);
			} else {
				playVideoAt(currentIndex + 1);
			}
			
		}
		
	}
	
	/**
	 * The video gets the stored counter, then is updated or inserted, and the counter is raised by
	 * one. For example, a stored value of 7 gives the video 7 and saves 8. A missing value counts
	 * as 1.
	 */
	public void saveHistory() {
		getCurrentVideo().setPlayCount(prefs.preferences.getInt(prefs.keyPlayCount, 1));
		if (historyManager.player.exists(getCurrentVideo().getId())) {
			historyManager.player.updateVideo(getCurrentVideo());
			
		} else {
			historyManager.playVideo(getCurrentVideo());
		}
		int playCount = prefs.preferences.getInt(prefs.keyPlayCount, 1) + 1;
		prefs.preferences.edit().putInt(prefs.keyPlayCount, playCount).apply();
		sendBroadcast(new Intent("action.playmp3.tubefree.ACTION_REFRESH_HISTORY"));
		
	}
	
	/**
	 * Flags the sleeping thread so it will not broadcast, and clears the active flag. This only
	 * happens when a timer exists.
	 */
	public void cancelSleepTimer() {
		if (sleepTimer != null) {
			sleepTimer.cancelled = true;
			sleepTimer = null;
			sleepTimerActive = false;
		
		}
		
	}
	
	public void togglePlayPause() {
		// isPlaying changes only through page state messages, so a press before the page reports a
		// state treats the player as paused.
		if (isPlaying) {
			pauseVideo();
		} else {
			playVideo();
		}
	}
	
	/**
	 * Mirrors advanceQueue but steps back. From index 0 it reaches -1, which playVideoAt wraps to
	 * the last item only under repeat-all.
	 */
	public void playPrevious() {
		if (videoList == null || videoList.size() <= 0) {
			return;
		}
		if (prefs.getRepeatMode() == 1) {
			playVideoAt(currentIndex);
		} else {
			if (prefs.isShuffle()) {
				currentIndex = random.nextInt(videoList.size());
				playVideoAt(currentIndex);
			} else {
				playVideoAt(currentIndex - 1);
			}
		}
	}
	
	/**
	 * Sleeps on its own thread for the whole delay. If it was not cancelled and shouldCloseApp
	 * holds, it clears the auto-close preference and broadcasts the close action; playerReceiver
	 * answers with closePlayerOf(false), which stops the service. An interrupt still falls through
	 * to that check.
	 */
	public class SleepTimer implements Runnable {
		public long delayMillis;
		public boolean cancelled = false;
		
		public SleepTimer(long delayMillis) {
			this.delayMillis = delayMillis;
		}
		
		@Override
		public void run() {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			if (!cancelled && prefs.shouldCloseApp()) {
				prefs.preferences.edit().putBoolean(prefs.keyAutoClose, false).apply();
				sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP"));
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change can arrive before initViews has finished, and applyLayout needs
		// the views.
		if (initialized) {
			applyLayout();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// closePlayer(false) stops playback and calls stopSelf. The try guards unregisterReceiver,
		// which throws IllegalArgumentException for a receiver that is not registered. The overlay
		// must be removed here, or it would stay on screen after the service is gone.
		closePlayer( false);
		try {
			if (playerReceiver != null) {
				unregisterReceiver(playerReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (floatingView != null) {
			windowManager.removeView(floatingView);
		}
		stopService(new Intent(PlayerServiceOnline.this, ServiceFloating.class));
		
		prefs.setPlayerActive(false);
		cancelNotification();
		hardwareReceiver.unregister();
		hardwareReceiver = null;
	}
	
	public void pauseVideo() {
		// These calls run functions defined by the loaded page and have no effect until it has
		// loaded.
		webView.loadUrl("javascript:pauseVideo();");
	}
	
	public void playVideo() {
		pendingPlay = true;
		webView.loadUrl("javascript:playVideo();");
		
	}
	/**
	 * Clears pendingPlay so the next playing state obeys the autoplay preference. A null id
	 * becomes the text "null" before quoting.
	 */
	public void loadVideo(String videoId) {
		currentVideoId = videoId;
		pendingPlay = false;
		webView.loadUrl(String.format(Locale.US, "javascript:loadVideo(%s);", toJsStringLiteral(String.valueOf(videoId))));
	}
	
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.append('"').toString();
	}
	
	/**
	 * Shows the control set for the current orientation and restarts the hideDelay timer, so the
	 * controls fade out 5 s after the last show.
	 */
	public void showControls() {
		controlsVisible = true;
		if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controlLandscape.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fragment_animation_fade_in);
			animation.setDuration(300);
			controlLandscape.setAnimation(animation);
			controlLandscape.animate();
			animation.start();
			mainHandler.removeMessages(1);
			mainHandler.sendEmptyMessageDelayed(1, hideDelay);
		} else {
			controlPortrait.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fragment_animation_fade_in);
			animation.setDuration(300);
			controlPortrait.setAnimation(animation);
			controlPortrait.animate();
			animation.start();
			mainHandler.removeMessages(1);
			mainHandler.sendEmptyMessageDelayed(1, hideDelay);
		}
		
	}
	
	public void stopVideo() {
		stopWebVideo();
	}
	
	public void stopWebVideo() {
		webView.loadUrl("javascript:stopVideo();");
	}
	
	public void cancelNotification() {
		notificationHelper.notificationManager.cancel(101);
	}
	
	/**
	 * These static forwarders let helper classes and the handler call instance methods through a
	 * service reference.
	 */
	public static void advanceQueueOf(PlayerServiceOnline playerServiceOnline) {
		playerServiceOnline.advanceQueue();
	}
	
	public static void resetPlayerState(PlayerServiceOnline ref) {
		ref.onPlayerIdle();
	}
	
	public static void closePlayerOf(PlayerServiceOnline playerServiceOnline, boolean keepService) {
		playerServiceOnline.closePlayer(keepService);
	}
	
	public static void applyColorStyleOf(PlayerServiceOnline playerServiceOnline) {
		playerServiceOnline.applyColorStyle();
	}
	
	public void showNotification() {
		notificationHelper.show(getCurrentVideo(), isPlaying, true);
	}
	
	/**
	 * Does nothing before the first playVideoAt or after closePlayer. While the screen is off it
	 * uses showNotification; otherwise it passes the current playing state to updateNotification.
	 */
	public void updateNotificationState() {
		if (!controlsReady) {
			return;
		}
		if (!screenOff) {
			if (isPlaying) {
				updateNotification(true);
			} else {
				updateNotification(false);
			}
		} else {
			showNotification();
		}
	}
	
	/**
	 * Re-centres the window at 0,0 with centre gravity. It then either hides the box and keeps the
	 * service, or stops the service. currentVideo is set to null, so getCurrentVideo can return
	 * null afterwards.
	 */
	public final void closePlayer( boolean keepService) {
		controlsReady = false;
		currentVideo = null;
		windowParams.gravity = Gravity.CENTER;
		windowParams.x = 0;
		windowParams.y = 0;
		windowManager.updateViewLayout(floatingView, windowParams);
		if (keepService) {
			floatingView.setVisibility(View.GONE);
		} else {
			stopSelfFully();
		}
		prefs.setPlayerActive(false);
		stopAndReset();
		cancelNotification();
	}
	
	public void stopSelfFully() {
		stopVideo();
		stopSelf();
	}

	public static ArrayAdapter createStringAdapter(PlayerServiceOnline playerServiceOnline, String[] strArr) {
		return playerServiceOnline.createStringAdapter(strArr);
	}
	
	/**
	 * Passes the screen width as a quoted string plus the flag. For example, 1080 px with HD on
	 * gives setQuality("1080", true).
	 */
	public void setWebQuality(boolean isHdQuality) {
		int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		webView.loadUrl(String.format(Locale.US, "javascript:setQuality(\"%s\", %b);", screenWidth, isHdQuality));
	}
	
	/**
	 * Integer division, so 90,000 ms gives 1 and 59,999 ms gives 0.
	 */
	public int toMinutes(int millis) {
		return millis / 60000;
	}
	
	/**
	 * Values of 0 or less are neither saved nor broadcast.
	 */
	public final void saveSleepTimer(int millis) {
		if (millis > 0) {
			prefs.preferences.edit().putInt(prefs.keySleepTimer, millis).apply();
			Intent i = new Intent("action.playmp3.tubefree.INTENT_TIMER_SENDER");
			i.putExtra("timer", millis);
			sendBroadcast(i);
		}
	}
	
	/**
	 * The popup is half the display width on wide screens and two thirds otherwise; for example,
	 * 1080 px gives 720.
	 */
	public PopupWindow createPopupWindow() {
		PopupWindow popup = new PopupWindow(this);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		popup.setFocusable(true);
		Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.abc_popup_background_mtrl_mult);
		popup.setBackgroundDrawable(drawable);
		if (AppUtils.isWideScreen(appContext)) {
			popup.setWidth(dm.widthPixels / 2);
		} else {
			popup.setWidth(dm.widthPixels * 2 / 3);
		}
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		return popup;
		
	}
	
	/**
	 * Only -1 and size() are treated as out of range. Under repeat-all they wrap to the last or
	 * first item; otherwise nothing plays and the method returns. For example, with 5 items, going
	 * next from index 4 reaches 5, which becomes 0 under repeat-all.
	 */
	public void playVideoAt(int videoInfoPosition) {
		if (videoInfoPosition < 0) {
			if (prefs.getRepeatMode() == 2) {
				currentIndex = videoList.size() - 1;
				playVideoAt(currentIndex);
			}
			return;
		} else if (videoInfoPosition == videoList.size()) {
			if (prefs.getRepeatMode() == 2) {
				currentIndex = 0;
				playVideoAt(currentIndex);
			}
			return;
		}
		currentVideo = videoList.get(videoInfoPosition);
		currentIndex = videoInfoPosition;
		saveHistory();
		// The highlight and scroll use the adapter's list, found by id rather than by index.
		relatedAdapter.selectedIndex = indexOfVideo(currentVideo.getId());
		relatedAdapter.notifyDataSetChanged();
		scrollToVideo(currentVideo.getId());
		Intent intentPlay = new Intent("action.playmp3.tubefree.INTENT_PLAY_NEW_VIDEO");
		intentPlay.putExtra("videoObject", currentVideo);
		sendBroadcast(intentPlay);
		
		txtTitlePortrait.setText(currentVideo.getTitle());
		txtTitleLandscape.setText(currentVideo.getTitle());
		txtAuthor.setText(currentVideo.getAuthor());
		txtCurrentTime.setText("00:00");
		txtTotalTime.setText("00:00");
		txtCurrentTime2.setText("00:00");
		txtTotalTime2.setText("00:00");
		seekbarPlayer.setProgress(0);
		seekbarPlayer2.setProgress(0);
		btnPausePlay.setImageResource(R.drawable.ic_play);
		btnPausePlay2.setImageResource(R.drawable.ic_play);
		if (isHdQuality) {
			btnQuality.setText("HD");
		} else {
			btnQuality.setText("SD");
		}
		updateRepeatShuffleIcons();
		if (!screenLocked) {
			btnLockScreen.setImageResource(R.drawable.ic_lock_off_normal);
		} else {
			btnLockScreen.setImageResource(R.drawable.ic_lock_on_active);
		}

		// In landscape the controls auto-hide after hideDelay. In portrait any pending hide is
		// cancelled so they stay put.
		if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    mainHandler.removeMessages(1);
			mainHandler.sendEmptyMessageDelayed(1, hideDelay);
		} else {
			mainHandler.removeMessages(1);
		}
		
		// The previous item is stopped before the new one loads. When the page is not ready,
		// message 9 loads this item later.
		if (playerReady) {
			stopVideo();
			if (currentVideo != null) {
				loadVideo(currentVideo.getId());
			}
		}
		
		// Set last, so the notification reflects the new item's title and state.
		controlsReady = true;
		updateNotificationState();
		
	}
	
	/**
	 * Sets isPlaying and both play/pause icons for the given state.
	 */
	public static void updatePlayState(PlayerServiceOnline service, boolean play) {
		if (!play) {
			service.isPlaying = false;
			service.btnPausePlay.setImageResource(R.drawable.ic_play);
			service.btnPausePlay2.setImageResource(R.drawable.ic_play);
		} else {
			service.isPlaying = true;
			service.btnPausePlay.setImageResource(R.drawable.ic_pause);
			service.btnPausePlay2.setImageResource(R.drawable.ic_pause);
		}
		if (!service.isPlaying) {
			service.btnPausePlay.setImageResource(R.drawable.ic_play);
			service.btnPausePlay2.setImageResource(R.drawable.ic_play);
		} else {
			service.btnPausePlay.setImageResource(R.drawable.ic_pause);
			service.btnPausePlay2.setImageResource(R.drawable.ic_pause);
			
		}
	}
	
	/**
	 * Shuffle and repeat icons take the theme accent colour when on and 0xffB8B8B8 when off.
	 * Repeat mode 2 shows the all icon, 1 the single icon, and anything else the off icon.
	 */
	public final void updateRepeatShuffleIcons() {
		ThemeColors color = prefs.getThemeColors();
		if (prefs.isShuffle()) {
			btnShuffle.setImageResource(R.drawable.ic_shuffle_selected);
			btnShuffle.setColorFilter(color.accentColor);
			btnShuffle2.setImageResource(R.drawable.ic_shuffle_selected);
			btnShuffle2.setColorFilter(color.accentColor);
		} else {
			btnShuffle.setImageResource(R.drawable.ic_shuffle);
			btnShuffle.setColorFilter(0xffB8B8B8);
			btnShuffle2.setImageResource(R.drawable.ic_shuffle);
			btnShuffle2.setColorFilter(0xffB8B8B8);
		}
		if (prefs.getRepeatMode() == 2) {
			btnRepeat.setImageResource(R.drawable.ic_repeat_selected);
			btnRepeat.setColorFilter(color.accentColor);
			btnRepeat2.setImageResource(R.drawable.ic_repeat_selected);
			btnRepeat2.setColorFilter(color.accentColor);
		} else if (prefs.getRepeatMode() == 1) {
			btnRepeat.setImageResource(R.drawable.ic_repeat_selected_one);
			btnRepeat.setColorFilter(color.accentColor);
			btnRepeat2.setImageResource(R.drawable.ic_repeat_selected_one);
			btnRepeat2.setColorFilter(color.accentColor);
		} else {
			btnRepeat.setImageResource(R.drawable.ic_repeat);
			btnRepeat.setColorFilter(0xffB8B8B8);
			btnRepeat2.setImageResource(R.drawable.ic_repeat);
			btnRepeat2.setColorFilter(0xffB8B8B8);
		}
		
	}
	
	public final void updateNotification(boolean isPlaying) {
		notificationHelper.show(getCurrentVideo(), isPlaying, false);
	}
	
	/**
	 * Each action listed here reaches playerReceiver. The receiver must be registered once only,
	 * since onDestroy unregisters it once.
	 */
	public void registerReceivers() {
		IntentFilter receiverIntentFilter = new IntentFilter();
		receiverIntentFilter.addAction("action.playmp3.tubefree.ACTION_UPDATE_SEEKBAR");
		receiverIntentFilter.addAction("action.playmp3.tubefree.item.INTENT_ITEM_VIDEO_CLICKED_PLAY");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
		receiverIntentFilter.addAction("action.playmp3.tubefree.notification.play.pause");
		receiverIntentFilter.addAction("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_VOLUME_CHANGE");
		receiverIntentFilter.addAction("action.playmp3.tubefree.ACTION_PLAY_THIS_POSITION");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_SLEEP_TIMER_END");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_SLEEP_TIMER_START");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_PLAYER_SIZE_CHANGED");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
		receiverIntentFilter.addAction("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE");
		receiverIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		receiverIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_HIDE_FLOATING_FOR_SHOW_ADS");
		receiverIntentFilter.addAction("action.playmp3.tubefree.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE");
		registerReceiver(playerReceiver, receiverIntentFilter);
		
	}
	
	public void scrollToVideo(final String videoId) {
		// Posted so the scroll runs after the list has processed the adapter change made just
		// before.
		listRelated.post(new Runnable() {
			@Override
			public void run() {
				listRelated.smoothScrollToPosition(indexOfVideo(videoId));
			}
		});
	}
	
	/**
	 * A linear search that returns the first matching row. An id that is not found gives 0, so the
	 * first row is highlighted and scrolled to.
	 */
	public final int indexOfVideo(String id) {
		if (relatedAdapter.videos.size() > 0) {
			for (int i = 0; i < relatedAdapter.videos.size(); i++) {
				if (relatedAdapter.videos.get(i).getId().equals(id)) {
					return i;
				}
			}
		}
		return 0;
	}
	
	public final void sendFullScreenBroadcast(boolean goFullScreen) {
		Intent intentFullScreen = new Intent("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN");
		intentFullScreen.putExtra("full", goFullScreen);
		sendBroadcast(intentFullScreen);
	}
	
	public static void refreshLayout(PlayerServiceOnline playerServiceOnline) {
		playerServiceOnline.applyLayout();
	}
	
	/**
	 * Background play is set true just long enough for closePlayer to receive true and keep the
	 * service, then cleared at the end. A behaviour of 0 or less closes the player; any other
	 * value only drops it to the floating box.
	 */
	@Override
	public void onHomePressed() {
		if (prefs.getHomeBehavior() <= 0) {
			prefs.setBackgroundPlay(true);
			prefs.setScreenMode(floatingScreenMode);
			isFullScreen = false;
			sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
			applyLayout();
			closePlayer( prefs.isBackgroundPlay());
		} else {
			prefs.setBackgroundPlay(true);
			prefs.setScreenMode(floatingScreenMode);
			isFullScreen = false;
			sendBroadcast(new Intent("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR"));
			applyLayout();
		}
		prefs.setBackgroundPlay(false);
	}
	
	@Override
	public void onRecentAppsPressed() {
	}
	
	/**
	 * Convert Dp to Pixel
	 */
	public int dpToPx(int dp) {
		// Scales by xdpi / 160 and rounds. For example, an xdpi of 480 turns 80 dp into 240 px.
		float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
		return Math.round(density / 160.0F * dp);
	}
	
	/**
	 * Can be called from the bridge thread. The time value travels in the state key, which
	 * uiHandler reads back by the same key names.
	 */
	public void sendPlayerMessage(int key, int time, int totaltime) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("message1", key);
		b.putInt("state", time);
		b.putInt("totaltime", totaltime);
		m.setData(b);
		uiHandler.sendMessage(m);
	}
	
	/**
	 * Rows for the queue. videos is the same list object as videoList once set, and selectedIndex
	 * marks the playing row, with -1 meaning none.
	 */
	public class RelatedAdapter extends BaseAdapter {
		
		public ArrayList<VideoObject> videos;

		public int selectedIndex = -1;

		public Context context;

		public RelatedAdapter(Context context) {
			this.context = context;
			// Calls getThemeColors once when the adapter is built.
			getService().prefs.getThemeColors();
		}
		
		@Override
		public int getCount() {
			return videos == null ? 0 : videos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		final PlayerServiceOnline getService() {
			return PlayerServiceOnline.this;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Inflates a row and caches its child views in a ViewHolder tag only when there is no
			// recycled view.
			if (convertView == null) {
				
				convertView = layoutInflater.inflate(R.layout.row_video_queue_adapter, null);
				
				holder = new ViewHolder();
				
				holder.thumb = convertView.findViewById(R.id.img_thumb);
				holder.txtName = convertView.findViewById(R.id.txt_name);
				holder.txtAuthor = convertView.findViewById(R.id.txt_author);
				holder.txtViews = convertView.findViewById(R.id.txt_view);
				holder.txtDuration = convertView.findViewById(R.id.txt_duration);
				holder.txtDate = convertView.findViewById(R.id.txt_date);
				holder.btnOption = convertView.findViewById(R.id.btn_option);
				holder.imgDot = convertView.findViewById(R.id.img_dot);
				holder.viewRoot = convertView.findViewById(R.id.view_root);
				
				convertView.setTag(holder);
			} else {
				
				holder = (ViewHolder) convertView.getTag();
			}
			if (videos != null && videos.size() > 0) {
				final VideoObject video = videos.get(position);
				holder.txtName.setText(video.getTitle());
				holder.txtAuthor.setText(video.getAuthor());
				String txtDate = video.getDate();
				// With view mode above 0, the date is shown only when present. Otherwise the
				// formatted text is always set.
				if (getService().prefs.getViewMode() > 0) {
					if (!TextUtils.isEmpty(txtDate)) {
						holder.txtDate.setVisibility(View.VISIBLE);
						holder.txtDate.setText(txtDate);
					} else {
						holder.txtDate.setVisibility(View.GONE);
					}
				} else {
					holder.txtDate.setText(AppUtils.formatText(txtDate));
				}
				String txtViews;
				// Singular for a count of 0 or 1 and plural above 1. A count of 0 or less hides
				// the label.
				if (video.getViews() > 1) {
					txtViews = AppUtils.formatCount(video.getViews()) + " views";
				} else {
					txtViews = AppUtils.formatCount(video.getViews()) + " view";
				}
				holder.txtViews.setText(txtViews);
				if (video.getViews() > 0) {
					holder.txtViews.setVisibility(View.VISIBLE);
				} else {
					holder.txtViews.setVisibility(View.GONE);
				}
				
				// A type containing "live" shows the dot and LIVE in place of a duration.
				if (video.getType().contains("live")) {
					holder.imgDot.setVisibility(View.VISIBLE);
					holder.txtDuration.setText("LIVE");
				} else {
					holder.imgDot.setVisibility(View.GONE);
					holder.txtDuration.setText(AppUtils.formatDuration(video.getDuration()));
				}
				
				if (!TextUtils.isEmpty(video.getThumbUrl())) {
					RequestCreator request = ImageLoader.with(context).load(video.getThumbUrl());
					request.placeholder(R.drawable.thumb_no_fill_image);
					request.error(R.drawable.thumb_no_fill_image);
					request.into(holder.thumb, null);
				} else {
					// With no thumbnail URL, the image, its tag and the background are reset, so a
					// recycled row does not keep another video's picture.
					holder.thumb.setImageDrawable(null);
					holder.thumb.setTag(null);
					holder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
				}
				
				// A fresh popup is built on each tap. The menu listener gets the row's video and
				// the popup so it can act on the item and dismiss the popup.
				holder.btnOption.setOnClickListener(new View.OnClickListener() {
					/**
					 * Show menu selected item
					 */
					@Override
					public void onClick(View v) {
						String[] menuItems = { "Add to favorite", "Add to Playlist", "Share" };
						DisplayMetrics metrics = getService().getApplicationContext().getResources().getDisplayMetrics();
						PopupWindow popupWindow = new PopupWindow(context);
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new ColorDrawable(0xff4e4e4e));
						if (AppUtils.isWideScreen(context)) {
							popupWindow.setWidth(metrics.widthPixels / 2);
						} else {
							popupWindow.setWidth(metrics.widthPixels * 2 / 3);
						}
						popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						
						ListView lv = new ListView(context);
						lv.setDrawSelectorOnTop(true);
						lv.setDivider(new ColorDrawable(getService().getResources().getColor(R.color.divider)));
						lv.setDividerHeight(0);
						lv.setAdapter(PlayerServiceOnline.createStringAdapter(getService(), menuItems));
						
						lv.setOnItemClickListener(new MenuItemClickListener(RelatedAdapter.this, video, popupWindow));
						
						popupWindow.setContentView(lv);
						popupWindow.update();
						popupWindow.showAsDropDown(v, -5, 0);
					}
				});
				// Both branches set a background because rows are recycled, and a reused row would
				// otherwise keep the highlight from another position.
				if (selectedIndex == position) {
					holder.viewRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color));
				} else {
					holder.viewRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.view_content_background));
				}
			}
			
			return convertView;
		}

		public class ViewHolder {
			public ImageView thumb;
			public ImageView btnOption;
			public TextView txtName;
			public TextView txtDate;
			public TextView txtAuthor;
			public TextView txtViews;
			public TextView txtDuration;
			public ImageView imgDot;
			public View viewRoot;
			
		}
		
	}
	
	/**
	 * Builds the adapter for the item option menu
	 */
	public final ArrayAdapter<String> createStringAdapter(String[] menuItems) {
		// A new TextView is made for every row and the recycled view is ignored. The row's
		// position is stored in its tag, and the padding values are raw pixels.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String item = getItem(position);
				TextView textView = new TextView(PlayerServiceOnline.this);
				textView.setText(item);
				textView.setTag(position);
				textView.setTextSize(16);
				textView.setPadding(40, 30, 40, 30);
				textView.setTextColor(Color.WHITE);
				return textView;
			}
		};
		return adapter;
	}
}
