package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Host activity events for a plugin, registered with GlobalData.addActivityLifeCycleListener.
 * Resume, pause and destroy come from the application's activity callbacks; the others from the
 * host activity through AllInSDKClient. Override what is needed.
 */
public class ActivityLifeCycleListenerImpl {
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
