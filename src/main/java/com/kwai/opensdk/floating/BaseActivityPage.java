/*
 * Base class for pages shown inside an OverlayContainer that behave like small Activities. Each
 * page holds a weak reference to its host Activity, a resumed flag the container toggles, and a
 * request code and result. finishWithResult removes the page from the current container and
 * delivers its result to the page now on top through onActivityResult. When no page is left, the
 * result goes to the host if it is a KwaiWebViewActivity.
 */
package com.kwai.opensdk.floating;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.login.LoginCallback;

import java.lang.ref.WeakReference;

public abstract class BaseActivityPage {

    protected boolean resumed;
    /**
     * Weak so a page does not keep its Activity alive. runOnUiThread, startActivityForResult and
     * getAppPackage dereference it without a check, so the Activity must still be reachable.
     */
    private WeakReference<Activity> activityRef;
    protected int requestCode;
    private int resultCode;
    private Intent resultData = null;

    protected final int typePrimary = 1;
    protected final int typeNone = 0;
    protected final int typeUnset = -1;

    public BaseActivityPage(Activity activity, Intent intent) {
        activityRef = new WeakReference<>(activity);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract View createView();

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void setResult(int resultCode, Intent data) {
        this.resultData = data;
        this.resultCode = resultCode;
    }

    public void onNewIntent(Intent intent) {

    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    protected void runOnUiThread(Runnable runnable) {
        activityRef.get().runOnUiThread(runnable);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public boolean isPaused() {
        return !resumed;
    }

    public void setLoginListener(LoginCallback callback) {

    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activityRef.get().startActivityForResult(intent, requestCode);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Does nothing when there is no current container. If this was the last page, removal releases
     * the container and peek returns null, so the result goes to the host Activity.
     */
    public void finishWithResult() {
        OverlayContainer container = OverlayContainer.getCurrent();
        if (container != null) {
            container.removePage(this);
            BaseActivityPage page = container.peek();
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, resultData);
            } else {
                if (activityRef != null && activityRef.get() instanceof KwaiWebViewActivity) {
                    ((KwaiWebViewActivity) activityRef.get()).onActivityResult(requestCode, resultCode, resultData);
                }
            }
        }
    }

    public String getAppPackage() {
        return activityRef.get().getPackageName();
    }
}
