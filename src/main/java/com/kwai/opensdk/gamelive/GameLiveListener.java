/*
 * What the game hands to a live start: it hears the start, failure, feed and end of the live, and
 * supplies the frames (a ready buffer, a SurfaceView with its render handler, a GLSurfaceView or
 * a plain view), the location, tip dialogs and statistics events.
 */
package com.kwai.opensdk.gamelive;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;

public interface GameLiveListener {
    void onLiveStartSuccess();

    void onLiveStartFail(String errCode, String errMsg);

    /**
     * @return true when the game showed the messages itself
     */
    boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle);

    void onLiveEnd(String code);

    BufferData getFrameBufferData();

    SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler();

    GLSurfaceView getGLSurfaceView();

    View getViewRootWithoutSurfaceView();

    Location getLocation();

    void showTipDialog(String title, String desc);

    void onStatisticsEvent(String status, String desc);
}
