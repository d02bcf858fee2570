/*
 * Static helpers for the live UI: they map the device's network state to an integer code,
 * translate selected HTTP error codes into a live error code with a message, and check that
 * GameLive holds complete account credentials.
 */
package com.kwai.opensdk.gamelive.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.livecommon.Utils;

public class LiveUtil {

	/**
	 * Returns 1 with no connection and 0 when connected without active network info. Wi-Fi gives
	 * 2, then 5, 4 and 3 for 2g, 3g and 4g, and 6 for any other mobile type string.
	 */
	public static int getType(Context context) {

		if (!Utils.isNetworkConnected(context)) {
			return 1;
		}
		if (Utils.getActiveNetworkInfo(context) == null)
			return 0;
		else if (Utils.isWifiConnected(context))
			return 2;
		else {
			String phoneInfo = Utils.getNetworkType(context);
			switch (phoneInfo) {
				case "2g":
					return 5;
				case "3g":
					return 4;
				case "4g":
					return 3;
				default:
					return 6;
			}
		}
	}

	/**
	 * Only -101, -103 and 603 map to a pair, and -101 becomes 102. Every other code returns null.
	 */
	public static Pair<String, String> httpErrorCodeToLiveErrorCode(String errorCode) {
		if ("-101".equals(errorCode)) {
			return Pair.create("102", "please check network");
		} else if ("-103".equals(errorCode)) {
			return Pair.create("103", "please check network, http request timeout");
		} else if(errorCode.equals("603")){
			return  Pair.create("603", " you have no live permission in kwai app");
		}
		return null;
	}

	/**
	 * All three must hold: account info is present, and both service token and ssecurity are
	 * non-empty.
	 */
	public static boolean hasAccountInfo() {
		return GameLive.getInstance().getAccountInfo() != null
				&& !TextUtils.isEmpty(GameLive.getInstance().getAccountInfo().getServiceToken())
				&& !TextUtils.isEmpty(GameLive.getInstance().getAccountInfo().getSsecurity());
	}
}
