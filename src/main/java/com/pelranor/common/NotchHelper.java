/*
 * Stores the display cutout and the visible window frame each time updateDisplayCutout is given
 * new insets. It then passes both to the registered CutoutListener objects, or, when none is
 * registered, logs the safe-area insets and the cutout rectangles. Below Android P nothing is
 * recorded, so cutout stays null and windowFrame keeps its last value.
 */
package com.pelranor.common;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

/*
    屏幕刘海檢測的輔助類別,要先呼叫 updateDisplayCutout().
 */
public class NotchHelper
{
	// 當螢幕刘海被改變時,會驅動監聽函數.
	public interface CutoutListener
	{
		public void onCutoutChanged(Rect windowFrame, Object cutout);
	}

	private static List<CutoutListener> listeners = new ArrayList<>();

	// 刘海區域資料.
	static private Object cutout = null;

	// 螢幕框架區域.
	static private Rect windowFrame = new Rect();

	static private String TAG = "Notch";

	public static int safeInsetLeft = 0; // 安全區域距離屏幕左部的距離 SafeInsetLeft

	// 记录 cutout(刘海屏区域参数),有监听者时通知监听者,否则输出日志.
	public static void updateDisplayCutout(View view, WindowInsets windowInsets)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return;
		}

		cutout = windowInsets.getDisplayCutout();
		// 获取 window 的可视区域.
		view.getRootView().getWindowVisibleDisplayFrame(windowFrame);

		Log.e(TAG,"SetDisplayCutout(View:" + view + ",WindowInsets:" + windowInsets+")");

		if(listeners.isEmpty())
		{
			final DisplayCutout displayCutout = (DisplayCutout) cutout;
			if(displayCutout == null)
				return;

			Log.e(TAG, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
			Log.e(TAG, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
			Log.e(TAG, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
			Log.e(TAG, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());


			List<Rect> rects = displayCutout.getBoundingRects();
			if(rects != null && rects.size() != 0)
			{
				// Only updated when the cutout has bounding rectangles and no listener is
				// registered. Otherwise it keeps its previous value, which starts at 0.
				safeInsetLeft = displayCutout.getSafeInsetLeft();
				Log.e(TAG, "刘海屏数量:" + rects.size());
				for(Rect rect : rects)
				{
					Log.e(TAG, "刘海屏区域：" + rect);
				}
			}
			else
			{
				Log.e(TAG, "不是刘海屏");
			}
		}
		else
		{
			for(CutoutListener listener : listeners)
			{
				// Every listener receives the same shared windowFrame instance, which is refilled
				// on each call, and a cutout that may be null.
				listener.onCutoutChanged(windowFrame, cutout);
			}
		}
	}
}
