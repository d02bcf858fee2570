/*
 * Resolves the device's city name and reports it once through a Result callback on the main
 * thread. requestLocation checks location permission, then runs locationTask on a HandlerThread it
 * starts lazily. The task reads the network provider's last known location and reverse-geocodes it
 * with Geocoder. sendLocation then delivers the city, after which release tears down the thread
 * and the callback. City and coordinates stay in static fields that getmCity and update read
 * later.
 */
package com.kwai.opensdk.gamelive.ui.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.livecommon.PermissionUtil;

import java.io.IOException;
import java.util.List;

public class LocationUtil {

	private static Handler mUiHandler = new Handler(Looper.getMainLooper());


	public interface Result {
		void onResult(String city);
	}

	private static Result resultCallBack;


	private static final String TAG = "DataUtil";
	public static final int LOCATION_REQUEST = 100123;


	private static double mLat;
	private static double mLon;

	private static String mCity;

	/**
	 * Falls back to the live listener's location only while no city has been resolved; a city
	 * found there is cached in mCity.
	 */
	public static String getmCity() {
		if (TextUtils.isEmpty(mCity)) {
			com.kwai.opensdk.gamelive.data.Location loc = GameLive.getInstance().getLiveListener().getLocation();
			if (loc != null) {
				mCity = loc.mCity;
			}
		}
		return mCity;
	}


	private static HandlerThread locationThread;
	private static Handler locationHandler;

	/**
	 * Runs on the location thread. With no last known network location, it registers the listener
	 * and returns, leaving the listener to send. If the provider throws, l becomes null, so
	 * updateWithNewLocation clears mCity and geocodes the previous coordinates.
	 */
	private static Runnable locationTask = new Runnable() {
		@SuppressLint("MissingPermission")
		@Override
		public void run() {
			LocationManager mLm = (LocationManager) GameLive.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
			if (mLm == null) {
				return;
			}
			Location l = null;
			try {
				l = mLm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (l == null) {
					mLm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 50, locationListener);
					return;
				}
			} catch (Exception e) {
				l = null;
			}
			mCity = updateWithNewLocation(l);
			sendLocation();
		}
	};
	/**
	 * Each callback overwrites mCity and notifies only when geocoding returns a non-empty name.
	 * onProviderDisabled geocodes the last stored coordinates, and updateWithNewLocation(null) has
	 * already cleared mCity to empty before that.
	 */
	private static final LocationListener locationListener = new LocationListener() {
		String tempCityName;

		@Override
		public void onLocationChanged(Location location) {
			tempCityName= updateWithNewLocation(location);
			if(tempCityName == null || tempCityName.length() == 0){
				return;
			}
			mCity = tempCityName;
			sendLocation();
		}

		@Override
		public void onProviderDisabled(String provider) {
			tempCityName = updateWithNewLocation(null);
			if(tempCityName == null || tempCityName.length() == 0){
				return;
			}
			mCity = tempCityName;
			sendLocation();
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * Stores callBack before the permission check, so when permission is missing it stays set, no
	 * lookup starts, and the caller must call again after the grant. On API 23 and above, holding
	 * either the fine or the coarse permission is enough. The thread is recreated after release
	 * has nulled it.
	 */
	public static void requestLocation(Activity context, Result callBack) {
		resultCallBack = callBack;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && !PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				Log.i(TAG, "当前没有权限");
				String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
				PermissionUtil.requestPermissions(context, permissions, LOCATION_REQUEST);
				return;
			}
		}
		if (locationThread == null || locationHandler == null) {
			locationThread = new HandlerThread("location");
			locationThread.start();
			locationHandler = new Handler(locationThread.getLooper());
		}
		locationHandler.post(locationTask);
	}


	/**
	 * Does nothing without a callback. Otherwise it delivers the city as it stands when the posted
	 * runnable runs, then releases, so each requestLocation yields at most one callback.
	 */
	private static void sendLocation() {
		if(resultCallBack == null){
			return;
		}
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultCallBack == null) {
					return;
				}
				resultCallBack.onResult(mCity);
				release();
			}
		});

	}

	/**
	 * Clears the callback and handler, quits the thread, then removes the location listener. Any exception, such as when no
	 * thread was started, is ignored.
	 */
	public static void release() {
		try {
			resultCallBack = null;
			locationHandler = null;
			locationThread.quit();
			locationThread = null;
			LocationManager lm = (LocationManager) GameLive.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				lm.removeUpdates(locationListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the new coordinates; given null, it clears mCity and reuses the last coordinates,
	 * which are 0.0 before any fix. It then asks Geocoder for one address and builds the result
	 * from its locality less its last character, the 市 of a city's name. A Geocoder I/O error
	 * gives an empty string.
	 */
	private static String updateWithNewLocation(Location location) {
		StringBuilder builder = new StringBuilder();
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		} else {
			mCity = "";
		}
		List<Address> nativeCity = null;
		try {
			nativeCity = new Geocoder(GameLive.getInstance().getContext()).getFromLocation(mLat, mLon, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (nativeCity != null && nativeCity.size() > 0) {
			for (int i = 0; i < nativeCity.size(); i++) {
				builder.append(nativeCity.get(i).getLocality());
			}
		}
		if (builder.length() != 0) {
			return builder.substring(0, builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Copies city and coordinates into the given location only when it has no city and one has
	 * been resolved here; an existing city is left untouched.
	 */
	public static void update(com.kwai.opensdk.gamelive.data.Location location) {
		if (!TextUtils.isEmpty(mCity) && TextUtils.isEmpty(location.mCity)) {
			location.mCity = mCity;
			location.mLatitude = mLat;
			location.mLongitude = mLon;
		}
	}
}
