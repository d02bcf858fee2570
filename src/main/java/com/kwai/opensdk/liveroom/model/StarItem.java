/*
 * Carries the state of one like animation: the bitmap drawn, two curve control points and an end
 * point, when it is shown, how long it has moved, and whether it belongs to the current user. The
 * class only stores these values; all motion is computed by its callers.
 */
package com.kwai.opensdk.liveroom.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 *
 * 点赞动画对象, 包括点赞动画的图片，图片走过的三个贝塞尔曲线的点，以及动画的起始点。
 */

public class StarItem {

    private Bitmap starItem;

    private PointF middlePointF1;

    private PointF middlePointF2;

    private PointF endPoint;

    /**
     * Defaults to Long.MAX_VALUE, so an item never given a show time compares as later than any
     * real timestamp.
     */
    private long showTime = Long.MAX_VALUE;
    private boolean isMe;
    /**
     * Starts at 0 and changes only through setHasMoveTime; nothing in this class advances it.
     */
    private long hasMoveTime;

    public Bitmap getStarItem() {
        return starItem;
    }

    public void setStarItem(Bitmap starItem) {
        this.starItem = starItem;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }


    public PointF getMiddlePointF1() {
        return middlePointF1;
    }

    public void setMiddlePointF1(PointF middlePointF1) {
        this.middlePointF1 = middlePointF1;
    }

    public PointF getMiddlePointF2() {
        return middlePointF2;
    }

    public void setMiddlePointF2(PointF middlePointF2) {
        this.middlePointF2 = middlePointF2;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public long getHasMoveTime() {
        return hasMoveTime;
    }

    public void setHasMoveTime(long hasMoveTime) {
        this.hasMoveTime = hasMoveTime;
    }

}
