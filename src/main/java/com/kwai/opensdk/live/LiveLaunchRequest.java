/*
 * The page GameWatchLiveRequest opens when the game's viewer has no live credentials: it hands the
 * request (game id, game token, anchor flag) to the platform app's live viewer and closes itself.
 * The platform app is not part of this program; on this side the job ends in the intent sent.
 */
package com.kwai.opensdk.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kwai.opensdk.common.util.AppSupportUtils;
import com.kwai.opensdk.floating.BaseActivityPage;

public class LiveLaunchRequest extends BaseActivityPage {
    /** The platform app's live viewer action. */
    public static final String ACTION_LIVE = "com.kwai.opensdk.action.LIVE";

    private final Intent request;
    private View view;
    private boolean launched;

    public LiveLaunchRequest(Activity activity, Intent intent) {
        super(activity, intent);
        request = intent;
    }

    @Override
    public View createView() {
        if (view == null) {
            view = new View(getActivity());
        }
        return view;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (!launched) {
            launched = true;
            activity.startActivity(new Intent(ACTION_LIVE).setPackage(AppSupportUtils.KWAI_APP_PACKAGE)
                    .putExtras(request).putExtra("callback_package", activity.getPackageName()));
            finishWithResult();
        }
    }
}
