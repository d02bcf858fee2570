package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/** Shows the real-name page, and tells whether it is showing. */
public final class CertificationUtils {
    private static volatile boolean showing;

    private CertificationUtils() {
    }

    /** True while a certification page is on screen. */
    public static boolean isShowing() {
        return showing;
    }

    static void setShowing(boolean value) {
        showing = value;
    }

    /** The real-name page for the account over the activity. */
    public static void show(Activity activity, String appId, String gameId, String gameToken) {
        Intent intent = new Intent().putExtra("extra_appid", appId).putExtra("extra_game_id", gameId)
                .putExtra("extra_game_token", gameToken);
        UserCertificationView page = new UserCertificationView(activity, intent);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(page.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }
}
