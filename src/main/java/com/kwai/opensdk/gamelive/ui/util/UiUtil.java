/*
 * UI helpers shared by the live SDK: a single reused Toast that is only shown from the main
 * thread, string lookup by resource name, a debug log wrapper, a click debounce, and checks for
 * overlay permission and full-screen state. getCurrentActivity supplies the foreground Activity,
 * first from ActivityLifeCycleManager and otherwise by reading ActivityThread's internal activity
 * records through reflection. isFullScreen relies on that Activity when overlays are not allowed.
 */
package com.kwai.opensdk.gamelive.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.livecommon.OverlayCompat;
import com.kwai.opensdk.livecommon.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class UiUtil {


	private static final UiUtil sInstance = new UiUtil();
	/**
	 * Created once and reused; each call changes only its text and duration.
	 */
	private Toast mToast;

	public static UiUtil getInstance() {
		return sInstance;
	}

	/**
	 * Created with LENGTH_LONG, but set to LENGTH_SHORT before every show, so the short duration
	 * is the one that takes effect.
	 */
	@SuppressLint("ShowToast")
	private void showToastImpl(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(GameLive.getInstance().getContext(), "", Toast.LENGTH_LONG);
		}
		mToast.setText(text);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Off the main thread it reposts itself to the main looper, where the second call reaches
	 * showToastImpl, so the Toast is only touched on the main thread.
	 */
	public static void showToast(final String text) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			// not on main thread, post to it
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(text);
				}
			});
		} else {
			sInstance.showToastImpl(text);
		}
	}


	/**
	 * Any failure, such as an unknown key, is logged with the key and returns an empty string
	 * instead of throwing.
	 */
	public static String getString(Context context, String key) {
		try {
			return context.getResources().getString(ResUtil.getString(context, key));
		} catch (Exception e) {
			Log.e("getString", "name:" + key);
			return "";
		}
	}

	public static void d(String msg) {
		Log.d("All_VIDEO", msg);
	}


	/**
	 * Disables clicks for 500 ms, then re-enables them through the view's own message queue.
	 */
	public static void clickDelay(final View v) {
		v.setClickable(false);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setClickable(true);
			}
		}, 500);
	}

	/**
	 * With overlay permission, WindowHelper decides. Otherwise the current Activity counts as full
	 * screen when its decor view's top on screen is at y ≤ 0, as with a window starting at y=0 and
	 * no status bar above it. With no activity the result is false.
	 */
	public static boolean isFullScreen() {
		boolean isFullScreen = false;
		if (canDrawOverlays(GameLive.getInstance().getContext())) {
			return WindowHelper.getInstance().isFullScreen();
		} else {
			Activity context = getCurrentActivity();
			if (context != null) {
				int[] location = new int[2];
				getCurrentActivity().getWindow().getDecorView().getLocationOnScreen(location);
				if (location[1] <= 0) {
					isFullScreen = true;
				}
			}
		}
		return isFullScreen;
	}

	public static boolean canDrawOverlays(Context context) {
		return OverlayCompat.canDrawOverlays(context);
	}

	public static boolean requestOverlays(Context context) {
		return OverlayCompat.manageDrawOverlays(context);
	}

	/**
	 * Prefers ActivityLifeCycleManager's last activity. The reflective fallback returns the first
	 * record whose paused flag is false; any listed reflection failure is printed and yields null,
	 * as does finding no unpaused record.
	 */
	public static Activity getCurrentActivity() {

		Activity temp = ActivityLifeCycleManager.getInstance().getLastActivity();

		if (temp != null) {
			return temp;
		}

		Class activityThreadClass = null;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {

					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
