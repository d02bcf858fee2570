/*
 * Running statistics of one room's long connection: retries, the last error code (sent with the
 * next enter-room), the hosts that failed, the server now in use, and when connecting started and
 * the first feed came.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSumStatistics {
    private int mRetryCount;
    private int mLastErrorCode;
    private final List<String> mFailedHostPorts = new ArrayList<>();
    private LongConnectionParams.ServerUriInfo mCurrentServerUriInfo;
    private long mStartConnectTime;
    private long mFirstFeedCost = -1;

    public int getRetryCount() {
        return mRetryCount;
    }

    public void addRetryCount() {
        mRetryCount++;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public void setLastErrorCode(int lastErrorCode) {
        mLastErrorCode = lastErrorCode;
    }

    public void addFailedHostPort(String hostPort) {
        mFailedHostPorts.add(hostPort);
    }

    public void setCurrentServerUriInfo(LongConnectionParams.ServerUriInfo serverUriInfo) {
        mCurrentServerUriInfo = serverUriInfo;
    }

    public void onStartConnect() {
        mStartConnectTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only the first feed after a connect start counts; later ones keep the first cost.
     */
    public void onFirstFeedReceived() {
        if (mFirstFeedCost < 0 && mStartConnectTime > 0) {
            mFirstFeedCost = SystemClock.elapsedRealtime() - mStartConnectTime;
        }
    }
}
