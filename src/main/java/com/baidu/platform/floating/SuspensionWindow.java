/*
 * Keeps a draggable floating icon in an application window over the host activity, snaps it to a
 * side after a drag, and after idle delays fades it, slides it out and shrinks it to a slim tab on
 * that side. A second full-width window at the bottom holds a close target; dropping the icon on
 * it removes both windows until a shake rebuilds them. The parts share state through fields: edge
 * (1 left, 2 top, 3 right, 4 bottom), paused while a finger is down, released after a drag-close,
 * and the pendingTasks and animators lists, which a touch-down and each refresh cancel before
 * starting new work. A broadcast receiver feeds unread counts and refresh requests into the icon.
 * A background request supplies text for a speech bubble shown beside the icon for five seconds.
 */
package com.baidu.platform.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.login.LoginNotifier;
import com.baidu.platform.CallbackDispatcher;
import com.baidu.platform.SdkCore;
import com.baidu.platform.analytics.StatisticsManager;
import com.baidu.platform.config.SuspensionConfig;
import com.baidu.platform.h5.H5DataBuilder;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.BdMultipleActivity;
import com.baidu.platform.ui.manager.UiManager;
import com.baidu.platform.util.DisplayUtil;
import com.baidu.platform.util.HttpUtil;
import com.baidu.platform.util.ReportLogger;
import com.baidu.platform.util.ResourceNames;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platform.util.SdkInitHelper;
import com.baidu.platformsdk.core.SdkSettings;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platform.view.floatview.FloatViewBase;
import com.baidu.platform.view.floatview.PopupBubble;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.statistics.EventBuilder;
import com.baidu.platformsdk.statistics.EventReporter;
import com.baidu.platformsdk.statistics.StatisticsEventType;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ThreadUtil;
import com.baidu.platformsdk.utils.WindowUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's new-API warnings are suppressed for calls such as setAlpha; animateProperty does its own
 * SDK check before creating animators.
 */
@SuppressLint("NewApi")
public class SuspensionWindow extends FloatViewBase {
	public static final String TAG = "";

	/**
	 * Static, so every instance shares it; loadUserState copies the profile url and unread count
	 * from it, updateUnreadCount writes it only when it is non-null, and release sets it to null
	 * for all instances.
	 */
	public static SuspensionConfig config;
	/**
	 * Sent as the bubbleTriggerTime form field of the bubble request in fetchBubbleInfo.
	 */
	public static int bubbleTriggerTime = 1;

	/**
	 * Layout of the icon window; drags and snap animations rewrite x and y, and the collapse steps
	 * switch width and height between a 32 dp square and a 15 by 32 or 32 by 15 dp tab.
	 */
	public WindowManager.LayoutParams mainParams;
	/**
	 * Layout of the close strip: full width, anchored to the bottom centre, sized to its content.
	 */
	public WindowManager.LayoutParams closeParams;

	public Context context = null;
	public Display display = null;

	public RelativeLayout iconRoot = null;

	public WindowManager windowManager = null;
	/**
	 * Used only to add and remove closeLayout, so release can drop it separately from
	 * windowManager.
	 */
	public WindowManager closeWindowManager = null;

	public View bubbleView = null;
	public TextView bubbleContent;
	public ImageView bubbleClose;
	public PopupBubble bubble;

	public TextView badgeView;
	public RelativeLayout.LayoutParams badgeParams;
	public ViewGroup.LayoutParams iconParams;

	/**
	 * Last animator started by animateProperty; every such animator is also kept in animators so
	 * cancelAnimations can stop it.
	 */
	public ObjectAnimator currentAnimator;

	/**
	 * Closes the speech bubble from its close button; the statistics are logged only when a bubble
	 * was actually showing, so a second click does nothing.
	 */
	public View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Removing the pending dismiss task first stops it from running later against a bubble
			// that is already gone.
			handler.removeCallbacks(bubbleTask);
			if (bubble != null && bubble.isShowing()) {
				bubble.dismiss();
				bubble = null;
				// Static flag in FloatViewBase; iconClickListener reads it to report taps made
				// while the bubble is up.
				FloatViewBase.bigBubbleShowing = false;
				EventReporter.getInstance(context)
						.report(new EventBuilder().withEvent("23", "clickCloseBubble"));
				StatisticsManager.getInstance().logEvent("71");
				StatisticsManager.getInstance().logEventWithContext(context, "cp_bigbubble_close_click");
			}
		}
	};

	public LayoutInflater inflater;
	public ImageView closeIcon;

	public RelativeLayout closeLayout;

	/**
	 * Touch position inside the icon at touch-down; subtracting it from the raw x keeps the icon
	 * under the same spot of the finger while dragging.
	 */
	public int offsetX;
	public int offsetY;

	/**
	 * Raw position of the last move that passed the 10 px threshold; moves update it, so vertical
	 * changes are applied as increments from it.
	 */
	public float startRawX = 0.0F;
	public float startRawY = 0.0F;
	/**
	 * Raw position of touch-down, never updated by moves, so release can tell a tap (under 10 px
	 * from here) from a drag.
	 */
	public float downRawX;
	public float downRawY;
	/**
	 * Side the icon is attached to: 1 left, 2 top, 3 right, 4 bottom; it picks the slide
	 * direction, collapse step and selector image.
	 */
	public int edge = 1;

	/**
	 * Snap animator started on release; cancelAnimations cancels it alongside the tracked object
	 * animators.
	 */
	public ValueAnimator iconAnimator = null;
	/**
	 * Copy-on-write lists: the cancel loops iterate a snapshot, so listeners fired by a cancel can
	 * add entries without disturbing the loop.
	 */
	public List<ObjectAnimator> animators = new CopyOnWriteArrayList<ObjectAnimator>();
	public List<Runnable> pendingTasks = new CopyOnWriteArrayList<Runnable>();
	public boolean visible = true;
	/**
	 * Set after a release is handled as a tap, so the same release does not also schedule a hide;
	 * cleared at the end of that release.
	 */
	public boolean suppressClick = false;
	/**
	 * True after the icon was dropped on the close target; only then does a shake rebuild the
	 * windows, and refresh and the receiver do nothing.
	 */
	public boolean released = false;
	/**
	 * True from touch-down until release; the hide, slide and collapse steps check it and stop
	 * while a finger is on the icon.
	 */
	public boolean paused = false;
	/**
	 * Used as the top limit while dragging; loadUserState sets it to 50 when the helper returns
	 * -1.
	 */
	public int statusBarHeight;
	/**
	 * With overlayEnabled, keeps the icon's y at one third of the display height above or below
	 * the vertical centre.
	 */
	public boolean compatMode;
	/**
	 * Cleared in the constructor when floating is disabled in SdkCore or floatMode is not 1.
	 */
	public boolean overlayEnabled = true;
	/**
	 * Recomputed at touch-down as width equal to height, which holds for the 32 dp square icon but
	 * not for the 15 by 32 tabs; a tap opens the profile only when true.
	 */
	public boolean hasProfile = false;
	public String profileUrl = "https://mg.example/static/profile.html";
	/**
	 * Start values are replaced by the measured icon size in ShowIconTask; they set the slide and
	 * collapse distances.
	 */
	public int contentWidth = 140;
	public int contentHeight = 140;

	public boolean enabled = true;
	/**
	 * True when the last gesture moved the icon; iconClickListener returns at once while it is
	 * true.
	 */
	public boolean consumed = false;
	/**
	 * Always set to unreadCount greater than zero by loadUserState; it picks the plain or the hint
	 * image.
	 */
	public boolean hasUnread = false;
	public int unreadCount = 0;
	public int spareCount = 0;
	/**
	 * 0 for a logged-in guest, otherwise 1 to 3 by account type; 0 routes icon taps to login.
	 */
	public int userTypeValue;
	public ShakeDetector shakeDetector;
	public ActionReceiver receiver;
	/**
	 * The five-second dismiss task of the bubble now showing; the bubble's close and body handlers
	 * remove it from the handler.
	 */
	public BubbleDismissTask bubbleTask;
	/**
	 * Package that openApp tries to launch when a bubble with action type 3 is tapped.
	 */
	public String packageName;
	/**
	 * When empty, fetchAndShowBubble waits 3500 ms before showing the bubble instead of 0.
	 */
	public String actionAnno;
	/**
	 * Bubble layout: "1" shows text only, "2" adds a close button and a clickable body; any other
	 * value makes showBigBubble return.
	 */
	public String bubbleStyle;
	public String bubbleText;
	/**
	 * "2" opens bubbleActionParam as a web page, "3" launches packageName; other values only
	 * dismiss the bubble.
	 */
	public String bubbleActionType;
	public String bubbleActionParam;

	/**
	 * The flags are set before initWindows because the first window position depends on compatMode
	 * and overlayEnabled; the cast on the next lines means context must be an Activity.
	 */
	public SuspensionWindow(Context context) {
		super(context);
		this.context = context;
		if (!SdkCore.getInstance().isFloatEnabled()
				|| SdkSettings.floatMode != 1) {
			overlayEnabled = false;
		}
		compatMode = WindowUtil.getInstance().isCutoutScreen(((Activity) context).getWindow());

		// Builds both windows and registers the receiver; it also creates the handler that later
		// posts use.
		initWindows();
		// A shake is ignored unless the icon was removed by dropping it on the close target.
		shakeDetector = new ShakeDetector(context, new ShakeListener() {

			@Override
			public void onShake() {
				if (released) {
					reinitIconWindow();
				}
			}

		});
		SdkInitHelper.init(context);
	}

	/**
	 * Registers the receiver, builds the icon window parameters, then the close strip and the icon
	 * window, and finally a hidden badge so badgeView exists before any collapse code reads its
	 * size.
	 */
	private void initWindows() {
		loadTaskReceiver();
		this.windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		this.display = this.windowManager.getDefaultDisplay();

		this.mainParams = new WindowManager.LayoutParams();
		this.mainParams.gravity = Gravity.LEFT;
		this.mainParams.format = PixelFormat.TRANSLUCENT;
		this.mainParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.mainParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		if (this.compatMode && this.overlayEnabled) {
			// With no vertical gravity bit, y is an offset from the vertical centre; a 1920 px
			// tall display gives -640, a third of the height above the middle.
			this.mainParams.y = -this.display.getHeight() / 3;
		}
		// Not focusable, so keys and the keyboard stay with the activity; not touch-modal, so
		// touches outside the icon reach the activity.
		this.mainParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// An application window is attached to the activity's window, which is why an Activity
		// context is needed.
		this.mainParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		initCloseWindow();
		setupIconWindow();
		// Creates a badge showing 2 and hides it at once; only the view's existence matters here.
		addBadge(0, 0, 0, 0, 2, ResourceUtil.getDrawableId(context,
				"bd_suspension_left_window_tvbg"));
		badgeView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds the close strip as its own window right away but GONE; the touch handler shows it
	 * during a drag. Any failure is printed and leaves the close fields partly set.
	 */
	private void initCloseWindow() {
		try {
			this.closeWindowManager = ((WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE));
			this.closeParams = new WindowManager.LayoutParams();
			this.closeParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;
			this.closeParams.format = PixelFormat.TRANSLUCENT;
			this.closeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			this.closeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			this.closeParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			this.closeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

			this.closeLayout = ((RelativeLayout) this.inflater.inflate(
					ResourceUtil.getLayoutId(this.context, "bd_floatview_close"), null));
			this.closeIcon = ((ImageView) this.closeLayout
					.findViewById(ResourceUtil.getId(this.context, "")));
			// Hidden until a drag passes the move threshold.
			this.closeLayout.setVisibility(View.GONE);
			this.closeWindowManager.addView(this.closeLayout,
					this.closeParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the speech bubble only when the icon exists, the style is "1" or "2" and the text is
	 * non-empty; the left layout is used for edge 1 and the right one for edge 3.
	 */
	private void showBigBubble() {
		if (this.iconRoot == null) {
			return;
		}

		if (TextUtils.isEmpty(this.bubbleStyle)) {
			return;
		}
		if ("1".equals(this.bubbleStyle) || "2".equals(this.bubbleStyle)) {

		} else {
			return;
		}

		if (TextUtils.isEmpty(this.bubbleText)) {
			return;
		}

		// The gravity passed to showAtLocation; it decides which screen side the x offset below is
		// measured from.
		int orientation = Gravity.LEFT;

		if (edge == 1) {
			bubbleView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"bd_dialog_float_big_bubble_left"), null);
		} else if (edge == 3) {
			orientation = Gravity.RIGHT;
			bubbleView = inflater.inflate(ResourceUtil.getLayoutId(context,
					"bd_dialog_float_big_bubble_right"), null);
		}

		// A new bubble is built only when none is showing, so a repeated call never stacks a
		// second one.
		if (this.bubble == null || !this.bubble.isShowing()) {
			FloatViewBase.bigBubbleShowing = true;
			this.bubble = new PopupBubble(context, bubbleView);
			this.bubble.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Fixed 38 dp height; the width follows the text.
			this.bubble.setHeight(DisplayUtil.dip2px(this.context, 38.0F));
			this.bubble.setAnimationStyle(ResourceUtil.getStyleId(context, "bd_floatbigbubble"));
			this.bubble.setOutsideTouchable(true);

			bindBubbleViews();

			// Example: an icon root 96 px wide at density 3 puts the bubble 96 + 36 = 132 px in
			// from the chosen side, at the icon window's y.
			this.bubble.showAtLocation(iconRoot, orientation,
					this.iconRoot.getWidth() + DisplayUtil.dip2px(this.context, 12.0F),
					this.mainParams.y);
			StatisticsManager.getInstance().logEvent("69");
			StatisticsManager.getInstance().logEventWithContext(this.context, "cp_bigbubble_show");

			// The bubble closes on its own after 5000 ms unless a click removes this task first.
			bubbleTask = new BubbleDismissTask();
			handler.postDelayed(bubbleTask, 5000L);
		}
	}

	/**
	 * Posted 800 ms after the icon window is added; reveals the icon, measures it, slides it in
	 * from the left with overshoot, then plays the frame animation and after one more second
	 * starts the idle hide.
	 */
	public class ShowIconTask implements Runnable {
		@Override
		public void run() {
			if (iconView == null) {
				return;
			}
			iconView.setVisibility(View.VISIBLE);
			// The icon was INVISIBLE, not GONE, so it has been laid out and these sizes are real.
			contentWidth = iconView.getWidth();
			contentHeight = iconView.getHeight();
			animateProperty(iconView, "", -contentWidth, 0.0F, 250L,
					new OvershootInterpolator(),
					new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							if (iconView == null) {
								return;
							}

							// The chosen drawable is cast to AnimationDrawable just below, so both
							// resources must be frame animations.
							if (!hasUnread) {
								iconView.setImageResource(ResourceUtil.getDrawableId(context,
										"bd_float_frameanimation_nomal"));
							} else {
								iconView.setImageResource(ResourceUtil.getDrawableId(context,
										"bd_float_frameanimation_nomal_hint"));
							}
							((AnimationDrawable) iconView.getDrawable()).start();
							// HideIconTask runs one second after the slide-in ends.
							handler.postDelayed(new HideIconTask(), 1000L);
						}
					});
		}
	}

	/**
	 * Starts the four-second idle hide and removes the close strip from the layout.
	 */
	public class HideIconTask implements Runnable {

		@Override
		public void run() {
			scheduleHideIn4s();
			if (closeLayout != null) {
				closeLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Hides the close strip 50 ms later; INVISIBLE keeps its space in the layout, unlike GONE.
	 */
	private void hideCloseLayoutLater() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (closeLayout != null) {
					closeLayout.setVisibility(View.INVISIBLE);
				}

			}
		}, 50L);
	}

	/**
	 * Moves the icon with the finger, shows the close strip while dragging, and on release either
	 * removes the icon over the close target, treats it as a tap, or snaps it to a side and
	 * schedules the hide.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			try {
				// The root's own touch handling runs first; its result is returned only for
				// actions the switch does not handle.
				boolean handled = view.onTouchEvent(event);
				switch (event.getAction()) {
				// Touch-down stops all hide and slide work and restores the full square icon, so a
				// tab under the finger grows back before dragging.
				case MotionEvent.ACTION_DOWN:
					consumed = false;
					paused = true;
					offsetX = (int) event.getX();
					offsetY = (int) event.getY();
					startRawX = (int) event.getRawX();
					startRawY = (int) event.getRawY();
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					// Measured before resetIcon below, so a tab touched now still reads as not
					// square.
					if (iconView != null) {
						hasProfile = iconView.getWidth() == iconView
								.getHeight();
					}
					// Cancelling before resetIcon keeps a queued collapse from shrinking the icon
					// again right after it is restored.
					handler.removeCallbacks(hideRunnable);
					cancelPendingTasks();
					cancelAnimations();
					resetIcon();
					break;
				// Moves of 10 px or less on both axes from the last accepted point return false
				// and change nothing, which filters jitter.
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) event.getRawX();
					int moveY = (int) event.getRawY();
					if (iconRoot == null) {
						return false;
					}
					int[] rootLocation = new int[2];
					iconRoot.getLocationOnScreen(rootLocation);
					// Example: start y 800 and move to 815 passes the threshold; x then becomes
					// raw x minus offsetX and y grows by 15.
					if (Math.abs(moveX - startRawX) > 10
							|| Math.abs(moveY - startRawY) > 10) {
						mainParams.x = moveX - offsetX;
						// While the icon's top is within statusBarHeight + 10 px of the screen
						// top, upward moves are dropped; the next branch likewise drops downward
						// moves when the icon's top equals display height minus its height.
						if (rootLocation[1] < statusBarHeight + 10
								&& moveY - startRawY < 0) {
							mainParams.y += 0;
						} else if (rootLocation[1] == display.getHeight()
								- view.getHeight()
								&& moveY - startRawY > 0) {
							mainParams.y += 0;
						} else {
							// y is changed by the increment because it is measured from the
							// vertical centre, so a raw screen y cannot be assigned directly.
							mainParams.y += moveY - startRawY;
						}
						// updateViewLayout returns false instead of throwing when the window is
						// gone or the activity is finishing.
						if (windowManager != null) {
							updateViewLayout(view);
							ReportLogger.getLogger(TAG)
									.debug(""
											+ mainParams.x + "" + mainParams.y);
						}
						if (closeLayout != null) {
							closeLayout.setVisibility(View.VISIBLE);
						}

						// The close image switches to its highlighted state only while the finger
						// is strictly inside the close icon's bounds.
						int[] closeIconLocation = { 0, 0 };
						if (closeIcon != null) {
							closeIcon.getLocationOnScreen(closeIconLocation);
							if (moveX > closeIconLocation[0]
									&& moveX < closeIconLocation[0]
											+ closeIcon.getWidth()) {
								if (moveY > closeIconLocation[1]
										&& moveY < closeIconLocation[1]
												+ closeIcon.getHeight()) {
									closeIcon
											.setImageResource(ResourceUtil
													.getDrawableId(context,
															"bd_suspension_close_move"));
								} else {
									closeIcon
											.setImageResource(ResourceUtil
													.getDrawableId(context,
															"bd_suspension_close_normal"));
								}
							} else {
								closeIcon.setImageResource(ResourceUtil.getDrawableId(
										context,
										"bd_suspension_close_normal"));
							}
						}
						// Moving the reference point makes the next threshold test and y increment
						// relative to this move.
						startRawX = moveX;
						startRawY = moveY;
						consumed = true;
						return consumed;
					}
					// A move within the threshold clears consumed, so a tap can still be
					// recognised on release.
					consumed = false;
					return consumed;
				// Cancel is handled like a release, so an interrupted gesture still snaps the icon
				// and resumes the hide cycle.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					EventReporter.getInstance(context)
							.report(new EventBuilder()
									.setType(StatisticsEventType.TOUCH_UP));
					int upRawX = (int) event.getRawX();
					int upRawY = (int) event.getRawY();
					int[] closeIconLocation = { 0, 0 };
					if (closeIcon != null) {
						closeIcon.getLocationOnScreen(closeIconLocation);
						// Strict bounds test against the close icon's on-screen rectangle using
						// the release point.
						if (upRawX > closeIconLocation[0]
								&& upRawX < closeIconLocation[0]
										+ closeIcon.getWidth()
								&& upRawY > closeIconLocation[1]
								&& upRawY < closeIconLocation[1]
										+ closeIcon.getHeight()) {

							// dropped on the close area: remove the icon
							paused = false;
							// Animations and tasks are stopped before the windows are removed so
							// no callback touches the removed views.
							cancelPendingTasks();
							cancelAnimations();
							try {
								closeWindowManager.removeView(closeLayout);
								iconRoot.removeAllViews();
								windowManager.removeView(iconRoot);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The windows are removed but the fields keep their views;
							// reinitIconWindow replaces them after a shake.
							released = true;
							EventReporter.getInstance(context).report(
									new EventBuilder()
											.setType(StatisticsEventType.DRAG_CLOSE));
							return true;
						} else if (closeLayout != null) {
							closeLayout.setVisibility(View.GONE);
						}
					}
					// From here the release is a snap or a tap, and idle hiding may resume.
					paused = false;
					int endRawX = (int) event.getRawX();
					int endRawY = (int) event.getRawY();
					int[] iconLocation = { 0, 0 };
					if (iconRoot == null) {
						return true;
					}
					// Puts back the full icon image before the side is chosen.
					applyIconImage();
					iconRoot.getLocationOnScreen(iconLocation);

					int iconX = iconLocation[0];
					int iconY = iconLocation[1];
					// startRawX holds the last accepted move, so this branch needs the finger to
					// travel half the display width after that move; it only pins to x 0 when the
					// icon is in the left half, and returns without the snap animation.
					if (Math.abs(endRawX - startRawX) >= display.getWidth() / 2) {
						if (iconX < display.getWidth() / 2) {
							mainParams.x = 0;
							enabled = true;
						} else {
							enabled = false;
						}
						updateViewLayout(view);
						return false;
					} else {
						// upY/upX compares the release point with the diagonal from top-left to
						// bottom-right, and slopeFromBottom with the diagonal from bottom-left to
						// top-right; at x 0 the float division gives infinity, or NaN at the very
						// corner, where every comparison is false.
						float upX = endRawX;
						float upY = endRawY;

						// Example on 1080 by 1920 (screenSlope about 1.78): release at (100, 1800)
						// gives 18 and 120/100 = 1.2, so edge 4 and y is pushed down; release at
						// (900, 300) gives 0.33 and 1620/900 = 1.8, and 900 is right of 540, so
						// edge 3.
						float slopeFromBottom = (display.getHeight() - endRawY)
								/ upX;
						float screenSlope = (float) display.getHeight()
								/ display.getWidth();

						// Pre-snap position, used as the start value of the snap animations below.
						int x = mainParams.x;
						int y = mainParams.y;
						// pick the screen edge to snap to
						if (upY / upX > screenSlope) {
							if (slopeFromBottom > screenSlope) {
								edge = 1;
								mainParams.x = 0;
							} else {
								edge = 4;
								mainParams.y += display.getHeight()
										- iconY
										- view.getHeight();
							}

						} else {
							if (slopeFromBottom > screenSlope) {
								if (endRawX < display.getWidth() / 2) {
									mainParams.x = 0;
									edge = 1;
								} else {
									mainParams.x = display.getWidth();
									edge = 3;
								}
							} else {
								edge = 3;
								mainParams.x = display.getWidth();
							}
						}

						// Whatever the slope test chose, the final edge is 1 for a release in the
						// left half and 3 otherwise; a y shift made by the bottom branch stays in
						// mainParams.
						if (endRawX < display.getWidth() / 2) {
							mainParams.x = 0;
							edge = 1;
							// Example: display height 1920 puts y at -640 when it was above
							// centre, otherwise at 640.
							if (compatMode && overlayEnabled) {
								if (mainParams.y < 0) {
									mainParams.y = -display.getHeight() / 3;
								} else {
									mainParams.y = display.getHeight() / 3;
								}
							}
						} else {
							mainParams.x = display.getWidth();
							edge = 3;
						}

						// Less than 10 px from the touch-down point on both axes counts as a tap;
						// consumed is cleared first because the click listener returns early while
						// it is set.
						if (Math.abs(upX - downRawX) < 10
								&& Math.abs(upY - downRawY) < 10) {
							consumed = false;
							iconClickListener.onClick(iconRoot);
							suppressClick = true;
						} else {
							consumed = true;
						}
						// Each branch animates from the saved x or y to the new value and pushes
						// every frame through showIconView.
						switch (edge) {
						case 1:
							// In compat mode the x and y animations run together, so the jump to
							// the one-third position is also animated.
							if (compatMode && overlayEnabled) {
								iconAnimator = ValueAnimator.ofInt(x,
										mainParams.x).setDuration(200L);
								iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
											@Override
											public void onAnimationUpdate(
													ValueAnimator animation) {
												int xValue = (Integer) animation
														.getAnimatedValue();
												mainParams.x = xValue;
												showIconView();
											}
										});
								ValueAnimator yAnimator = ValueAnimator
										.ofInt(y, mainParams.y).setDuration(
												200L);
								yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										int yValue = (Integer) animation
												.getAnimatedValue();
										mainParams.y = yValue;
										showIconView();
									}
								});
								AnimatorSet animatorSet = new AnimatorSet();
								animatorSet.playTogether(iconAnimator, yAnimator);
								animatorSet.start();
							} else {
								iconAnimator = ValueAnimator.ofInt(x,
										mainParams.x).setDuration(200L);
								iconAnimator.start();
								iconAnimator
										.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
											@Override
											public void onAnimationUpdate(
													ValueAnimator animation) {
												int xValue = (Integer) animation
														.getAnimatedValue();
												mainParams.x = xValue;
												showIconView();
											}
										});
							}
							break;
						case 3:
							iconAnimator = ValueAnimator
									.ofInt(x, mainParams.x).setDuration(200L);
							iconAnimator.start();
							iconAnimator
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											int xValue = (Integer) animation
													.getAnimatedValue();
											mainParams.x = xValue;
											showIconView();
										}
									});
							break;
						// Cases 2 and 4 animate y as an offset added to the saved y: up by the
						// icon's top, or down to the bottom edge.
						case 2:
							iconAnimator = ValueAnimator.ofInt(0,
									-iconY).setDuration(200L);
							iconAnimator.start();
							iconAnimator
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											int yValue = (Integer) animation
													.getAnimatedValue();
											mainParams.y = y + yValue;
											showIconView();
										}
									});
							break;
						case 4:
							iconAnimator = ValueAnimator.ofInt(0,
									display.getHeight() - iconY
											- view.getHeight()).setDuration(200L);
							iconAnimator.start();
							iconAnimator
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											int yValue = (Integer) animation
													.getAnimatedValue();
											mainParams.y = y + yValue;
											showIconView();
										}
									});
							break;
						default:
							break;
						}

						// When the pre-snap icon was within 20 px of the left, right or bottom
						// edge, the fade starts now instead of after four seconds; a tap skips
						// this.
						if ((iconX < 20
								|| iconX > display.getWidth()
										- view.getWidth() - 20
								|| iconY > display.getHeight()
										- view.getHeight() - 20) && !suppressClick) {
							scheduleHideNow();
							ReportLogger.getLogger(TAG)
									.debug("吸附：mLayoutLocationX:"
											+ iconX
											+ "---mLayoutLocationY:"
											+ iconY);
							paused = false;
							return consumed;
						}
						// Shared selector image for the side just chosen.
						FloatViewBase.iconResourceId = getEdgeIconResource();
						if (!suppressClick) {
							scheduleHideIn4s();
						}
						// Cleared here so the next release starts without the tap flag.
						suppressClick = false;
					}
					paused = false;
					break;
				default:
					// Other actions return the root's own result and unpause the hide cycle.
					paused = false;
					return handled;
				}
				return consumed;
			} catch (Exception e) {
				e.printStackTrace();
				return consumed;
			}
		}
	};

	/**
	 * Returns false so a long press is not consumed and the touch handler still sees the release.
	 */
	public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};

	/**
	 * Handles a tap on the icon: not logged in leads to an account switch or a 2005 result, a
	 * guest is asked to log in, a full square icon opens the profile page, anything else just
	 * restarts the idle hide.
	 */
	public View.OnClickListener iconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Set by a drag, so the end of a drag is never treated as a tap.
			if (consumed) {
				return;
			}
			EventReporter.getInstance(context)
					.report(new EventBuilder().setType(StatisticsEventType.ICON_CLICK));
			if (FloatViewBase.bigBubbleShowing) {
				EventReporter.getInstance(context)
						.report(new EventBuilder().withEvent("22", "clickBubbleInFiveSeconds"));
			}
			// With the remote service present, the account switch flow is started; without it, the
			// result is sent through CallbackDispatcher instead.
			if (!BDGameSDK.isLogined()) {
				if (BDGameSDK.mIService != null) {
					BDGameSDK.changeAccount();
				} else {
					CallbackDispatcher.dispatch(H5DataBuilder.getInstance().buildResult(2005, null, null, null));
				}
				return;
			}
			// userTypeValue is refreshed by loadUserState, which runs at setup and on each
			// refresh.
			if (userTypeValue == 0) {
				onGuestIconClick();
			} else if (hasProfile) {
				showFloatView(profileUrl);
			} else {
				scheduleHideIn4s();
			}
		}
	};

	/**
	 * Listens for the actions registered in loadTaskReceiver; all of them are ignored after a
	 * drag-close.
	 */
	public class ActionReceiver extends BroadcastReceiver {
		private ActionReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (released) {
				return;
			}
			String action = intent.getAction();
			// The == test matches only the same string instance; equals decides every other case.
			if ("com.baidu.ACTION_MESSAGE_REFRESH" == action
					|| "com.baidu.ACTION_MESSAGE_REFRESH".equals(action)) {

				// A missing extra reads as 0 and negative counts are ignored; updateUnreadCount
				// then acts only if the count changed.
				int count = intent.getIntExtra("unreadCount", 0);
				if (count >= 0) {
					updateUnreadCount(count);
				}

			} else if ("com.baidu.ACTION_GIFT_REFRESH" == action
					|| "com.baidu.ACTION_GIFT_REFRESH".equals(action)) {
				refreshFromAction();

			} else if ("com.baidu.ACTION_VISITOR_UPDATE" == action
					|| "com.baidu.ACTION_VISITOR_UPDATE".equals(action)) {
				refresh();
			} else if ("com.baidu.ACTION_UI_REFRESH".equals(action)) {
				hideCloseLayoutLater();
			} else if ("com.baidu.platform.ACTION_H5_CLOSE" == action
					|| "com.baidu.platform.ACTION_H5_CLOSE".equals(action)) {

				// The close strip is removed at once, then after 100 ms it is made INVISIBLE and
				// the icon slides back in from its current side.
				if (closeLayout != null) {
					closeLayout.setVisibility(View.GONE);
				}
				handler.postDelayed(
						new Runnable() {

							@Override
							public void run() {
								if (closeLayout != null) {
									closeLayout.setVisibility(View.INVISIBLE);
								}
								animateIconEdge();
							}
						}, 100L);
			}
		}
	}

	// slides the icon towards its edge, then collapses it
	public class SlideToEdgeTask implements Runnable {

		@Override
		public void run() {
			// Runs only while the icon root is VISIBLE and no finger is down; each side slides the
			// icon out by its measured size and then runs that side's collapse step.
			if (isIconVisible() && !paused && iconView != null) {
				switch (edge) {
				case 1:
					// The slide starts from the icon's current x, so an icon already offset does
					// not jump back first.
					animateProperty(iconView, "", iconView.getX(), -contentWidth, 250L,
							new AccelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(
										Animator animation) {
									collapseLeft();
								}
							});
					break;
				case 2:
					animateProperty(iconView, "", iconView.getY(), -contentHeight,
							250L, new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(
										Animator animation) {
									collapseTop();
								}
							});
					break;
				case 3:
					animateProperty(iconView, "", iconView.getX(), contentWidth, 250L,
							new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(
										Animator animation) {
									collapseRight();
								}
							});
					break;
				case 4:
					animateProperty(iconView, "", iconView.getY(), contentHeight,
							250L, new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(
										Animator animation) {
									collapseBottom();
								}
							});
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Posted with a 5000 ms delay by showBigBubble.
	 */
	public class BubbleDismissTask implements Runnable {

		@Override
		public void run() {
			dismissBubble();
		}

	}

	/**
	 * Keeps the same window but shrinks the root's layout to 15 by 32 dp and swaps in a faded tab
	 * image; the badge is re-added only if the window update succeeds and there are unread items.
	 */
	private void showLeftEdge() {
		if (iconRoot == null) {
			return;
		}

		try {

			ViewGroup.LayoutParams layoutParams = iconRoot
					.getLayoutParams();

			// Removes only the icon view, so a badge already in the root stays.
			iconRoot.removeView(iconView);
			layoutParams.width = DisplayUtil.dip2px(context, 15.0F);
			layoutParams.height = DisplayUtil.dip2px(context, 32.0F);
			iconRoot.setLayoutParams(layoutParams);

			iconView = new ImageView(context);
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_left_window_last_new"));
			iconView.setAlpha(.6f);
			iconRoot.addView(iconView, this.iconParams);

			// showIconView pushes mainParams and returns false when the activity is finishing or
			// the window is not attached.
			if (showIconView() && unreadCount > 0) {
				addBadge(
						0,
						0,
						0,
						0,
						unreadCount,
						ResourceUtil.getDrawableId(context,
								"bd_suspension_right_window_tvbg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second stage of the left hide: the new selector icon moves from -contentWidth to
	 * -contentWidth*11/14, e.g. -96 to about -75.4, so about 21 px show, then becomes the left
	 * tab.
	 */
	private void collapseLeft() {
		if (!paused) {
			resetIconImage();
			if (iconView == null) {
				return;
			}
			iconView.setAlpha(0.6F);
			// Starting from -contentWidth continues where the slide-out of SlideToEdgeTask ended.
			animateProperty(iconView, "", -contentWidth, -contentWidth * 11 / 14.0F, 250L,
					new OvershootInterpolator(), new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							showLeftEdge();
						}
					});
		}
	}

	/**
	 * The top collapse leaves a third of the icon showing, e.g. 96 gives -96 to -64, and adds a
	 * badge when there are unread items; no tab window is built for this side.
	 */
	private void collapseTop() {
		if (!paused) {
			resetIconImage();
			animateProperty(iconView, "", -contentHeight, -contentHeight + contentHeight / 3, 250L,
					new OvershootInterpolator(), new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (unreadCount > 0) {
								addBadge(0, 0, 0, 0, unreadCount,
										ResourceUtil.getDrawableId(context, "bd_left_window_last_new"));
							}
						}
					});
		}
	}

	/**
	 * Unlike the left tab, the right tab replaces the window: the old root is removed and a new
	 * root with fresh listeners is added at 15 by 32 dp.
	 */
	private void showRightEdge() {
		if (iconRoot == null) {
			return;
		}

		try {
			// A new root has no listeners, so they are set again below or the tab would stop
			// responding to touch.
			windowManager.removeView(iconRoot);

			iconRoot = new RelativeLayout(context);

			iconView = new ImageView(context);
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_right_window_last_new"));
			iconView.setAlpha(.6f);
			iconRoot.setOnTouchListener(touchListener);
			iconRoot.setOnLongClickListener(longClickListener);
			iconRoot.addView(iconView, this.iconParams);

			// These sizes stay in mainParams until resetIcon or animateIconEdge sets 32 dp again.
			mainParams.width = DisplayUtil.dip2px(context, 15.0F);
			mainParams.height = DisplayUtil.dip2px(context, 32.0F);
			windowManager.addView(iconRoot, mainParams);

			// The left margin places the badge at the tab's right side, using the width of the
			// badge created earlier.
			if (showIconView() && unreadCount > 0) {
				addBadge(
						DisplayUtil.dip2px(context, 15.0F) - badgeView.getWidth(),
						0,
						0,
						0,
						unreadCount,
						ResourceUtil.getDrawableId(context,
								"bd_suspension_left_window_tvbg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of collapseLeft: from contentWidth to contentWidth*11/14, then the right tab.
	 */
	private void collapseRight() {
		if (!paused) {
			resetIconImage();
			iconView.setAlpha(0.6F);
			// Example: contentWidth 96 moves the icon from 96 to about 75.4.
			animateProperty(iconView, "", contentWidth, contentWidth * 11 / 14.0F, 250L,
					new OvershootInterpolator(), new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							showRightEdge();
						}
					});
		}
	}

	/**
	 * Called when the bottom collapse ends; rebuilds the window as a 32 by 15 dp tab with fresh
	 * listeners.
	 */
	private void showTopEdge() {
		if (iconRoot == null) {
			return;
		}

		try {
			windowManager.removeView(iconRoot);

			iconRoot = new RelativeLayout(context);

			iconView = new ImageView(context);
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_left_window_last_new"));
			iconView.setAlpha(.6f);
			iconRoot.setOnTouchListener(touchListener);
			iconRoot.setOnLongClickListener(longClickListener);
			iconRoot.addView(iconView, this.iconParams);

			mainParams.width = DisplayUtil.dip2px(context, 32.0F);
			mainParams.height = DisplayUtil.dip2px(context, 15.0F);
			windowManager.addView(iconRoot, mainParams);

			// Compound assignment narrows the float back to int; contentHeight 96 adds 48, and the
			// showIconView call below pushes it to the window.
			mainParams.y += contentHeight / 2f;

			if (showIconView() && unreadCount > 0) {
				// Margins place the badge at the right end of the icon width and at the bottom of
				// the 15 dp tab.
				addBadge(
						contentWidth - badgeView.getWidth(),
						DisplayUtil.dip2px(context, 15.0F) - badgeView.getHeight(),
						0,
						0,
						unreadCount,
						ResourceUtil.getDrawableId(context,
								"bd_suspension_right_window_tvbg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * From contentHeight to contentHeight*11/14, e.g. 96 to about 75.4, then the horizontal tab.
	 */
	private void collapseBottom() {
		if (!paused) {
			resetIconImage();
			iconView.setAlpha(0.6F);
			animateProperty(iconView, "", contentHeight, contentHeight * 11 / 14.0F, 250L,
					new OvershootInterpolator(), new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							showTopEdge();
						}
					});
		}
	}

	/**
	 * Starts a float ObjectAnimator and records it in animators and currentAnimator so
	 * cancelAnimations can stop it; on API 11 or lower nothing runs and the listener never fires,
	 * so a hide or collapse chain stops there.
	 */
	private void animateProperty(Object target, String propertyName, float fromValue, float toValue, long duration, TimeInterpolator interpolator, AnimatorListenerAdapter listenerAdapter) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			currentAnimator = ObjectAnimator.ofFloat(target, propertyName,
					new float[] { fromValue, toValue });
			currentAnimator.setDuration(duration).setInterpolator(interpolator);
			if (listenerAdapter != null) {
				currentAnimator.addListener(listenerAdapter);
			}
			// Tracked before start so a cancel issued from inside a start callback already finds
			// it.
			animators.add(currentAnimator);
			currentAnimator.start();
			ReportLogger.getLogger(TAG).debug("animator:" + fromValue + ":" + toValue
					+ ":" + iconView.getWidth() + ":" + iconView.getHeight());
		}
	}

	/**
	 * Rebuilds the icon after a shake: resets the side to left, recreates the window parameters as
	 * initWindows does, re-adds the close strip and adds a new hidden icon that ShowIconTask
	 * reveals after 800 ms.
	 */
	private void reinitIconWindow() {
		EventReporter.getInstance(context).report(
				new EventBuilder().setType(StatisticsEventType.SHAKE_RESTORE));
		edge = 1;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		mainParams = new WindowManager.LayoutParams();
		mainParams.gravity = Gravity.LEFT;
		mainParams.format = PixelFormat.TRANSLUCENT;
		mainParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mainParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Same one-third start position as in initWindows.
		if (compatMode && overlayEnabled) {
			mainParams.y = -display.getHeight() / 3;
		}
		mainParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mainParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// The close strip was removed by the drag-close, so it is added again as a new window.
		initCloseWindow();
		cancelPendingTasks();
		cancelAnimations();
		// Cleared before the activity check, so shakes are ignored from now on.
		released = false;
		// No window is added to a finishing activity.
		if (DisplayUtil.isActivityFinishing(context)) {
			Logger.warn("BDFloatWindow",
					"setSuspensionShakeCome Activity is finished!");
			return;
		}
		// New views are needed because the old root was detached when it was dropped on the close
		// target.
		iconRoot = new RelativeLayout(context);
		iconView = new ImageView(context);
		iconRoot.setOnTouchListener(touchListener);
		iconRoot.setOnLongClickListener(longClickListener);
		applyIconImage();
		iconView.setVisibility(View.INVISIBLE);
		iconRoot.addView(iconView, this.iconParams);
		windowManager.addView(iconRoot, mainParams);

		// The new icon stays INVISIBLE until the task shows it and measures its size.
		scheduleShowIcon(iconRoot);
	}

	/**
	 * Example: config holding 3 and a broadcast of 3 does nothing; a broadcast of 5 stores 5 and
	 * refresh copies it into unreadCount.
	 */
	public void updateUnreadCount(int count) {
		if (config != null && config.getUnreadCount() != count) {
			config.setUnreadCount(count);
			refresh();
		}
	}

	public void refreshFromAction() {
		refresh();
	}

	/**
	 * Re-reads the user and unread state, then replays the slide-in on the current side; skipped
	 * after release or a drag-close.
	 */
	public void refresh() {
		if (iconRoot != null && !released) {
			loadUserState();
			animateIconEdge();
		}
	}

	/**
	 * Opens a page and restarts the idle hide: through the remote service when one is bound,
	 * otherwise through the local container activity.
	 */
	private void showFloatView(String url) {
		cancelAnimations();
		cancelPendingTasks();
		scheduleHideIn4s();
		// Any exception from the service call is printed, and no local page is opened as a
		// fallback.
		if (BDGameSDK.mIService != null) {
			Log.i("GameService", "start showFloatView:" + url);
			try {
				// Layout style 1 when the new layout flag is set, otherwise 2.
				int layoutStyle = SdkSettings.useNewLayout ? 1 : 2;
				Log.i("Changer", "start url:" + url + "start buildH5Data:" + H5DataBuilder.getInstance().buildH5Data());
				BDGameSDK.showFloatView(
						(Activity) context, layoutStyle, url, H5DataBuilder.getInstance().buildH5Data());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i("GameService", "showFloatView  native");
			openContainer(url);
		}
	}

	/**
	 * Posts ShowIconTask 800 ms later; nothing is posted while iconView is null.
	 */
	private void scheduleShowIcon(View view) {
		if (iconView != null) {
			handler.postDelayed(new ShowIconTask(), 800L);
		}
	}

	/**
	 * Adds a new count badge to the icon root at the given margins; earlier badges remain until
	 * the root's views are cleared, as animateIconEdge, resetIconImage and resetIcon do.
	 */
	private void addBadge(int marginLeft, int marginTop, int marginRight,
			int marginBottom, int count, int backgroundResId) {
		if (iconRoot == null) {
			return;
		}
		// Counts above 99 show as 99, e.g. 150 becomes "99".
		if (count > 99) {
			count = 99;
		}
		String text = "" + count;

		badgeView = new TextView(context);
		badgeView.setText(text);
		badgeView.setTextSize(6.0F);
		badgeView.setTextColor(Color.parseColor(""));

		badgeView.setBackgroundResource(backgroundResId);
		badgeView.setAlpha(.6f);

		badgeParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, 12F),
				DisplayUtil.dip2px(context, 14F));
		badgeView.setGravity(Gravity.CENTER);
		badgeParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		// Fixed 12 by 14 dp box with the text centred.
		iconRoot.addView(badgeView, badgeParams);
	}

	/**
	 * Sets the full-size image, the hint variant when there are unread items; nothing happens
	 * without an icon view.
	 */
	private void applyIconImage() {
		if (iconView != null) {
			if (!hasUnread) {
				iconView.setImageResource(ResourceUtil.getDrawableId(context,
						"bd_suspension_start_window_normal_new"));
			} else {
				iconView.setImageResource(ResourceUtil.getDrawableId(context,
						"bd_suspension_window_normal_hint_01_new"));
			}
		}
	}

	/**
	 * Same image choice as applyIconImage; resetIcon uses it on touch-down.
	 */
	private void refreshIconImage() {
		if (iconView != null) {
			if (!hasUnread) {
				iconView.setImageResource(ResourceUtil.getDrawableId(context,
						"bd_suspension_start_window_normal_new"));
			} else {
				iconView.setImageResource(ResourceUtil.getDrawableId(context,
						"bd_suspension_window_normal_hint_01_new"));
			}
		}
	}

	/**
	 * Replays the slide-in: clears the root, sets the window back to a 32 dp square and, if the
	 * window update succeeds, slides a fresh icon in from the current side and starts the
	 * four-second hide when it ends.
	 */
	private void animateIconEdge() {
		cancelPendingTasks();
		cancelAnimations();

		if (iconRoot == null) {
			return;
		}

		// Clearing removes any tab image and badges before the square icon is rebuilt.
		iconRoot.removeAllViews();
		mainParams.width = DisplayUtil.dip2px(context, 32.0F);
		mainParams.height = DisplayUtil.dip2px(context, 32.0F);

		// The 32 dp size reaches the window through this call; when it fails the root is left
		// empty.
		if (showIconView()) {
			iconView = new ImageView(context);
			applyIconImage();

			iconRoot.addView(iconView, this.iconParams);

			AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					scheduleHideIn4s();
				}

			};

			// Each case starts the icon one measured size beyond its side and animates it to 0.
			switch (edge) {
			case 1:
				animateProperty(iconView, "", -contentWidth, 0.0F, 250L,
						new OvershootInterpolator(), adapter);
				break;
			case 2:
				animateProperty(iconView, "", -contentHeight, 0.0F, 250L,
						new AccelerateDecelerateInterpolator(), adapter);
				break;
			case 3:
				animateProperty(iconView, "", contentWidth, 0.0F, 250L,
						new AccelerateDecelerateInterpolator(), adapter);
				break;
			case 4:
				animateProperty(iconView, "", contentHeight, 0.0F, 250L,
						new AccelerateDecelerateInterpolator(), adapter);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces the root's content with one icon showing the selector image for the current side;
	 * badges are removed too.
	 */
	private void resetIconImage() {
		if (iconRoot == null) {
			return;
		}

		iconRoot.removeAllViews();

		iconView = new ImageView(context);
		iconView.setImageResource(getEdgeIconResource());
		iconRoot.addView(iconView, this.iconParams);
	}

	/**
	 * Used at touch-down to undo any tab: cancels all hide work, restores 32 dp on both the root's
	 * layout and mainParams, and adds a fresh full-size icon if the window update succeeds.
	 */
	private void resetIcon() {
		if (iconRoot == null) {
			return;
		}

		// hideRunnable belongs to FloatViewBase; it is cancelled here as well as in the touch
		// handler.
		handler.removeCallbacks(hideRunnable);
		cancelPendingTasks();
		cancelAnimations();

		iconRoot.removeAllViews();
		ViewGroup.LayoutParams layoutParams = iconRoot
				.getLayoutParams();

		// The left tab shrinks these root parameters, so they are reset as well as mainParams.
		layoutParams.width = DisplayUtil.dip2px(context, 32.0F);
		layoutParams.height = DisplayUtil.dip2px(context, 32.0F);
		iconRoot.setLayoutParams(layoutParams);

		mainParams.width = DisplayUtil.dip2px(context, 32.0F);
		mainParams.height = DisplayUtil.dip2px(context, 32.0F);

		if (showIconView() && iconRoot != null) {
			iconView = new ImageView(context);
			refreshIconImage();
			iconRoot.addView(iconView, iconParams);
		}
	}

	/**
	 * Cancelling may fire end listeners; exceptions are swallowed so cancelling never breaks a
	 * touch or refresh.
	 */
	private void cancelAnimations() {
		try {
			for (ObjectAnimator animator : animators) {
				animator.cancel();
			}
			animators.clear();
			if (iconAnimator != null) {
				iconAnimator.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only runnables recorded in pendingTasks are removed; ShowIconTask, HideIconTask and the
	 * bubble tasks are not tracked and still run.
	 */
	private void cancelPendingTasks() {
		for (Runnable r : pendingTasks) {
			handler.removeCallbacks(r);
		}
		pendingTasks.clear();
	}

	/**
	 * The 4000 ms is both the post delay and the delay before the slide: at 4.0 s the icon fades
	 * for 200 ms, at 4.2 s the slide is posted and starts at 8.2 s, followed by the collapse.
	 */
	private void scheduleHideIn4s() {
		DelayedHideTask task = new DelayedHideTask(4000L);
		pendingTasks.add(task);
		handler.postDelayed(task, 4000L);
	}

	/**
	 * Fades right away; the slide follows directly after the 200 ms fade.
	 */
	private void scheduleHideNow() {
		DelayedHideTask task = new DelayedHideTask(0L);
		pendingTasks.add(task);
		handler.postDelayed(task, 0L);
	}

	/**
	 * Carries the second wait, used between the end of the fade and the slide.
	 */
	public class DelayedHideTask implements Runnable {
		public long delay;

		public DelayedHideTask(long delay) {
			this.delay = delay;
		}

		@Override
		public void run() {
			SuspensionWindow.this.hideAfterDelay(this.delay);
		}
	}

	// fades the icon, then schedules the slide towards the edge
	private void hideAfterDelay(final long delay) {
		// Only a visible, untouched icon fades; the same test is repeated after the fade because a
		// touch can arrive during it.
		if (isIconVisible() && !paused) {
			if (iconView != null) {
				animateProperty(iconView, "alpha", 1f, 0.5f, 200L,
						new LinearInterpolator(),
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// A touch-down during the fade sets paused, so no slide is
								// scheduled.
								if (isIconVisible() && !paused) {
									SlideToEdgeTask task = new SlideToEdgeTask();
									pendingTasks.add(task);
									handler.postDelayed(task, delay);
								}
							}
						});
			}

		}
	}

	/**
	 * Pushes mainParams to the given view's window; callers treat false as a window that is not
	 * live.
	 */
	public boolean updateViewLayout(View view) {
		return updateViewLayout(view, mainParams);
	}

	public boolean updateViewLayout(View view,
			WindowManager.LayoutParams params) {
		// A finishing activity gets no update; a window manager exception, such as for a view that
		// is not attached, also yields false.
		if (!((Activity) context).isFinishing()) {
			try {
				windowManager.updateViewLayout(view, params);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Finds the bubble's text, close button and body; style "1" hides the close button and wires
	 * no clicks, style "2" wires both. Always returns true.
	 */
	public boolean bindBubbleViews() {
		bubbleContent = ((TextView) bubbleView.findViewById(ResourceUtil.getId(context,
				"tv_float_big_bubble_content")));
		bubbleClose = ((ImageView) bubbleView.findViewById(ResourceUtil.getId(context,
				"iv_float_big_bubble_close")));
		View bubbleLayout = bubbleView.findViewById(ResourceUtil.getId(context,
				"ll_float_big_bubble_contain"));

		if ("1".equals(this.bubbleStyle)) {
			bubbleClose.setVisibility(View.INVISIBLE);
			bubbleContent.setText(this.bubbleText);
		} else if ("2".equals(this.bubbleStyle)) {
			bubbleContent.setText(this.bubbleText);
			bubbleClose.setOnClickListener(closeClickListener);
			bubbleLayout.setOnClickListener(bubbleClickListener);
		}

		return true;
	}

	/**
	 * Runs the bubble's action, dismisses it and logs the click; the dismiss timer is removed
	 * first so it does not fire later.
	 */
	public View.OnClickListener bubbleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handler.removeCallbacks(bubbleTask);

			// Action type "2" opens bubbleActionParam as a page, "3" launches packageName; other
			// types only dismiss.
			if ("2".equals(SuspensionWindow.this.bubbleActionType)) {
				showFloatView(SuspensionWindow.this.bubbleActionParam);
			} else if ("3".equals(SuspensionWindow.this.bubbleActionType)) {
				openApp();
			}

			dismissBubble();
			StatisticsManager.getInstance().logEvent("70");
			StatisticsManager.getInstance().logEventWithContext(context, "cp_bigbubble_click");
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object; message
	 * 1 shows the icon root and 2 sets it GONE, which also makes isIconVisible false and stops the
	 * hide steps.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (iconRoot == null) {
					return;
				}
				iconRoot.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (iconRoot == null) {
					return;
				}
				iconRoot.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Pushes mainParams to the icon window; false means the activity is finishing or the window is
	 * gone.
	 */
	public boolean showIconView() {
		return updateViewLayout(iconRoot, mainParams);
	}

	/**
	 * Tears everything down: stops animations and tasks first so no callback touches removed
	 * views, then removes the bubble and both windows, unregisters the receiver, stops shake
	 * detection and clears the shared config.
	 */
	public void release() {
		// Cancelling before the windows are removed keeps listeners from adding views to a
		// detached root.
		cancelAnimations();
		cancelPendingTasks();

		if (iconView != null) {
			iconView.setImageResource(0);
			iconView = null;
		}

		if (bubble != null) {
			bubble.dismiss();
			bubble = null;
		}

		if (iconRoot != null) {
			try {
				iconRoot.removeAllViews();
				windowManager.removeView(iconRoot);
				iconRoot = null;
				windowManager = null;
			} catch (Exception e) {
			}
		}
		if (closeLayout != null) {
			try {
				closeLayout.removeAllViews();
				closeWindowManager.removeView(closeLayout);
				closeIcon = null;
				closeLayout = null;
				closeWindowManager = null;
			} catch (Exception e) {
			}
		}

		unregisterActionReceiver();

		if (shakeDetector != null) {
			shakeDetector.stop();
			shakeDetector = null;
		}
		// config is static, so this clears it for every instance.
		config = null;
	}

	/**
	 * Reads the logged-in user, status bar height and unread count; with no user or no user type
	 * it returns early and every field keeps its previous value.
	 */
	private void loadUserState() {
		BDPlatformUser user = BDGameSDK.getLoginUser(SdkCore.getInstance().getActivity());
		if (user == null) {
			return;
		}
		BDPlatformUser.UserType userType = user.getUserType();
		if (userType == null) {
			return;
		}

		// Account types map to 3, 2 and 1 in the order tested; a logged-in guest of the first type
		// becomes 0, which routes icon taps to login.
		if (userType == BDPlatformUser.UserType.Baidu) {
			userTypeValue = 3;

			if (BDGameSDK.isLogined() && user.isGuest()) {
				userTypeValue = 0;
			}
		} else if (userType == BDPlatformUser.UserType._91) {
			userTypeValue = 2;
		} else if (userType == BDPlatformUser.UserType.Duoku) {
			userTypeValue = 1;
		}

		actionAnno = ResourceNames.getInstance(context).getString("bdp_actionanno_actiontype");
		statusBarHeight = DisplayUtil.getStatusBarHeight(context);
		// A missing status bar height falls back to 50 px for the drag limit.
		if (statusBarHeight == -1) {
			statusBarHeight = 50;
		}

		// Without config the unread state resets to none, while profileUrl keeps its previous
		// value.
		if (config != null) {
			profileUrl = config.getProfileUrl();
			unreadCount = config.getUnreadCount();
			hasUnread = unreadCount > 0;
		} else {
			unreadCount = 0;
			hasUnread = false;
		}

	}

	/**
	 * Creates the icon window: loads user state, creates the handler every later post uses, adds a
	 * hidden 32 dp icon, schedules its reveal and asks for the bubble once UiManager reports
	 * initialisation.
	 */
	private void setupIconWindow() {
		loadUserState();
		iconRoot = new RelativeLayout(context);
		// Must be created before scheduleShowIcon below, which posts to it.
		handler = new Handler();
		iconView = new ImageView(context);
		this.iconParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, 32.0F),
				DisplayUtil.dip2px(context, 32.0F));

		if (userTypeValue == 0) {
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_suspension_window_visitor_hint"));
		}

		if (!hasUnread) {
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_suspension_start_window_normal_new"));
		} else {
			iconView.setImageResource(ResourceUtil.getDrawableId(context,
					"bd_suspension_window_normal_hint_01_new"));
		}
		iconRoot.setOnTouchListener(touchListener);
		iconRoot.setOnLongClickListener(longClickListener);
		// Shared image for the current side, left at first.
		FloatViewBase.iconResourceId = getEdgeIconResource();
		iconView.setVisibility(View.INVISIBLE);
		iconRoot.addView(iconView, this.iconParams);
		// The icon stays INVISIBLE until ShowIconTask reveals and measures it.
		windowManager.addView(iconRoot, mainParams);
		scheduleShowIcon(iconRoot);
		// The bubble request waits for this callback, so it runs only after UiManager
		// initialisation.
		UiManager.getInstance().addInitCallback(this.context, new InitCallback() {
					@Override
					public void onInit() {
						fetchAndShowBubble();
					}
				});
	}

	/**
	 * Opens the multi-page activity only when config has at least one url.
	 */
	public void openMultipleUrls() {
		if (config != null && config.getUrls() != null
				&& config.getUrls().length > 0) {
			Intent intent = new Intent(context, BdMultipleActivity.class);
			intent.putExtra("urls", config.getUrls());
			context.startActivity(intent);
		}
	}

	/**
	 * The url extra is added only when non-empty, so an empty url opens the container without a
	 * page address.
	 */
	public void openContainer(String url) {
		Intent intent = new Intent(context, BDContainerActivity.class);
		intent.putExtra(BDContainerActivity.EXTRA_FUNCTION, BDContainerActivity.FUNCTION_OPERATE_PAGE);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("bdp_operate_url", url);
		}
		SdkCore.getInstance().getLauncher().launch(context, intent, null);
	}

	/**
	 * Both GONE and INVISIBLE count as hidden; the result is also cached in visible.
	 */
	public boolean isIconVisible() {
		this.visible = (this.iconRoot != null)
				&& (this.iconRoot.getVisibility() == View.VISIBLE);
		return this.visible;
	}

	/**
	 * Does nothing when no bubble is showing, so the timer and the click handlers can both call
	 * it.
	 */
	private void dismissBubble() {
		if (this.bubble != null && this.bubble.isShowing()) {
			this.bubble.dismiss();
			this.bubble = null;

			FloatViewBase.bigBubbleShowing = false;
		}
	}

	/**
	 * Passed to UiManager so the bubble request waits for its initialisation.
	 */
	public interface InitCallback {
		void onInit();
	}

	/**
	 * Example: empty actionAnno delays the bubble by 3500 ms after the response, otherwise it is
	 * posted without delay.
	 */
	private void fetchAndShowBubble() {
		int showDelay = 0;
		if (TextUtils.isEmpty(actionAnno)) {
			showDelay = 3500;
		}

		fetchBubbleInfo(showDelay);
	}

	public class ShowBigBubbleTask implements Runnable {

		@Override
		public void run() {
			showBigBubble();
		}

	}

	/**
	 * Starts the login flow, drops any bubble and restarts the idle hide; requestLogin refreshes
	 * the icon on success.
	 */
	public void onGuestIconClick() {
		requestLogin();
		if (bubble != null) {
			bubble.dismiss();
			bubble = null;
			FloatViewBase.bigBubbleShowing = false;
		}
		scheduleHideIn4s();
	}

	/**
	 * Maps the side code to its selector image; unknown codes give 0.
	 */
	private int getEdgeIconResource() {
		switch (edge) {
		case 1:
			return ResourceUtil.getDrawableId(context,
					"bdp_suspension_btn_left_selector");
		case 2:
			return ResourceUtil.getDrawableId(context,
					"bdp_suspension_btn_top_selector");
		case 3:
			return ResourceUtil.getDrawableId(context,
					"bdp_suspension_btn_right_selector");
		case 4:
			return ResourceUtil.getDrawableId(context,
					"bdp_suspension_btn_bottom_selector");
		default:
			break;
		}
		return 0;
	}

	/**
	 * Registers the receiver once; a second call keeps the existing one, and registration errors
	 * are swallowed.
	 */
	private void loadTaskReceiver() {
		try {
			if (receiver == null) {
				receiver = new ActionReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.ACTION_GIFT_REFRESH");
				filter.addAction("com.baidu.ACTION_MESSAGE_REFRESH");
				filter.addAction("com.baidu.ACTION_VISITOR_UPDATE");
				filter.addAction("com.baidu.ACTION_UI_REFRESH");
				filter.addAction("com.baidu.platform.ACTION_H5_CLOSE");
				filter.addAction("com.baidu.platform.ACTION_JUMP_HOTGAME");
				context.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Errors, such as a receiver that is not registered, are swallowed so release continues.
	 */
	private void unregisterActionReceiver() {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requests bubble data on a background thread and posts ShowBigBubbleTask to the handler after
	 * showDelay; the fields are written before the post so the UI thread sees them.
	 */
	private void fetchBubbleInfo(final int showDelay) {
		ThreadUtil.runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							// The access token goes only into the request body; the log line below
							// masks it.
							String params = "accessToken=" + AccountManager.getInstance()
									.getAccessToken(context) + "&bubbleTriggerTime=" + bubbleTriggerTime;
							Logger.debug(SuspensionWindow.class, "Post: >>>>>>上行 : BubbleInfo = accessToken=***&bubbleTriggerTime="
									+ bubbleTriggerTime);
							ByteArrayOutputStream out = HttpUtil.post(
									context,
									"https://mg.example/operation/bubble/getBubbleInfo",
									params);
							// A null response ends the request without a bubble.
							if (out == null) {
								return;
							}
							JSONObject jsonObj = new JSONObject(new String(out
									.toByteArray()));
							Logger.debug(SuspensionWindow.class, "Post: <<<<<<下行 : BubbleInfo = "
									+ jsonObj.toString());
							int status = jsonObj.getInt("status");
							String statusInfo = jsonObj.getString("statusInfo");
							// Both status 0 and statusInfo "success" are required; a missing key
							// throws JSONException, which is printed.
							if (status == 0 && "success".equals(statusInfo)) {
								JSONObject dataObj = jsonObj
										.getJSONObject("data");
								if (dataObj != null) {
									bubbleText = dataObj
											.getString("resourceName");
									bubbleStyle = "";
									// Posted once the fields are set, so the UI thread reads them.
									handler.postDelayed(new ShowBigBubbleTask(), showDelay);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Opens the container's function 10002 only when config has profile info, then refreshes the
	 * icon in every case.
	 */
	public void openProfile() {
		if (config != null
				&& (!TextUtils.isEmpty(config.getProfileInfo()))) {
			Intent intent = new Intent(context, BDContainerActivity.class);
			intent.putExtra(BDContainerActivity.EXTRA_FUNCTION, 10002);
			SdkCore.getInstance().getLauncher().launch(context, intent, null);
		}
		refresh();
	}

	/**
	 * On result code 0 the login is announced and refresh reloads the user type, so a former guest
	 * no longer gets the login path.
	 */
	private void requestLogin() {
		AccountManager.getInstance().login(SdkCore.getInstance().getActivity(),
				new ICallback() {
					public void onResult(int resultCode, String resultDesc,
							Void data) {
						// Any other result code leaves the icon unchanged.
						if (resultCode == 0) {
							LoginNotifier.onLoginSuccess(context);
							refresh();
						}
					}

					@Override
					public void onCallback(int resultCode, String resultDesc, Object data) {
						onResult(resultCode, resultDesc, (Void) data);
					}
				}, 2);
	}

	/**
	 * Launches packageName when it is installed and has a launch intent; otherwise, after printing
	 * a missing-package error, a toast is shown only when the new layout flag is set.
	 */
	private void openApp() {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which skips to the toast check.
			if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (context != null && launchIntent != null) {
					context.startActivity(launchIntent);
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (SdkSettings.useNewLayout) {
			ToastUtil.show(context, "已添加到下载管理器");
		}
	}
}
