/*
 * Works out the size a video view should take from the parent's measure specs, the video's pixel
 * size, sample aspect ratio, rotation and a scale mode. Callers set the video properties, call
 * measure with both specs, then read the measured width and height, which stay zero until measure
 * has run. For rotations of 90 or 270 the specs are swapped first, so the rest of the logic works
 * in the video's own orientation. Only the case where both specs are AT_MOST uses the scale-mode
 * branches; the other mode pairs fit the raw video ratio into the specs.
 */
package com.kwai.opensdk.liveroom.ui.video;

import android.view.View;

import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;

import java.lang.ref.WeakReference;

/**
 * @Description: 视频宽高测量
 */

public final  class VideoSizeMeasurer {

    private WeakReference<View> viewRef;

    private int videoWidth, videoHeight;
    /**
     * Sample aspect ratio; applied only when both parts are positive.
     */
    private int sarNum, sarDen;
    private int videoRotation;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Read by measure: 3 uses the specs as given, and 4 and 5 force 16:9 and 4:3 in the AT_MOST
     * case. 1 fills with overflow, 0 fits inside, and any other value takes the screen-width
     * branch.
     */
    private int scaleMode = 0;

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setSampleAspectRatio(int num, int den) {
        this.sarNum = num;
        this.sarDen = den;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void measure(int windSpecWidth, int windSpecHeight) {
        // XOR swap of the two specs so the width and height limits line up with the rotated video;
        // a wide slot is treated as a tall one.
        if (videoRotation == 90 || videoRotation == 270) {
            windSpecWidth ^= windSpecHeight;
            windSpecHeight ^= windSpecWidth;
            windSpecWidth ^= windSpecHeight;
        }
        //设置默认的尺寸
        int width = View.getDefaultSize(videoWidth, windSpecWidth);
        int height = View.getDefaultSize(videoHeight, windSpecHeight);
        // 缩放模式3：直接使用给定的尺寸
        if (scaleMode != 3) {
            // With an unknown (zero) video size, the getDefaultSize results above are kept.
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(windSpecWidth);
                windSpecWidth = View.MeasureSpec.getSize(windSpecWidth);
                int heightSpecMode = View.MeasureSpec.getMode(windSpecHeight);
                windSpecHeight = View.MeasureSpec.getSize(windSpecHeight);
                if ((widthSpecMode == View.MeasureSpec.AT_MOST) && (heightSpecMode == View.MeasureSpec.AT_MOST)) {
                    // Ratio of the available box; compared with the display ratio to decide which
                    // side limits the video.
                    float specAspectRatio = (float) windSpecWidth / (float) windSpecHeight;
                    float displayAspectRatio;
                    switch (scaleMode) {
                        case 5: // 4:3
                            displayAspectRatio = (videoRotation == 90 || videoRotation == 270) ? (3.0f / 4.0f) : (4.0f / 3.0f);
                            break;
                        case 4: // 16:9
                            displayAspectRatio = (videoRotation == 90 || videoRotation == 270) ? (9.0f / 16.0f) : (16.0f / 9.0f);
                            break;
                        default:
                            // Frame ratio corrected by the sample aspect ratio, e.g. 720x576 with
                            // SAR 16/15 gives 1.25 * 16 / 15 ≈ 1.333.
                            displayAspectRatio = (float) videoWidth / (float) videoHeight;
                            if (sarNum > 0 && sarDen > 0)
                                displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                            break;
                    }
                    // True when the video is relatively wider than the box, e.g. 16:9 (1.78) into
                    // 1080x1920 (0.5625).
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    switch (scaleMode) {
                        default: {
                            if (shouldBeWider) {
                                width = windSpecWidth;
                                // Width is the smaller of spec width and video width, raised to at
                                // least the screen width; the height then follows the ratio and
                                // can exceed the spec height.
                                width = Math.max(Math.min(videoWidth, width), ViewUtil.getScreenWidth(LiveRoomApi.getInstance().getContext()));
                                //每次都要去考虑宽和高度的问题
                                //这里要考虑宽度和高度都要满足
                                height = (int)(width/displayAspectRatio);
                            }else {
                                height = windSpecHeight;
                                // Height is capped at the video height. If the width that follows
                                // is below the screen width, the width becomes the screen width
                                // and the height is recomputed, so this mode never gives a width
                                // under the screen width.
                                height = Math.min(videoHeight, height);
                                width = (int) (height * displayAspectRatio);
                                if (width < ViewUtil.getScreenWidth(LiveRoomApi.getInstance().getContext())) {
                                    width = ViewUtil.getScreenWidth(LiveRoomApi.getInstance().getContext());
                                    height = (int)(width/displayAspectRatio);
                                }
                            }
                            break;
                        }

                        // Fit: the limiting side takes the spec size and the other follows the
                        // ratio, e.g. 1.78 in 1080x1920 gives about 1080x607.
                        case 0:
                        case 5:
                        case 4: {
                            if (shouldBeWider) {
                                // not high enough, fix height
                                width = windSpecWidth;
                                height = (int) (width / displayAspectRatio);
                            } else {
                                // not wide enough, fix width
                                height = windSpecHeight;
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                        }
                        // Fill: the opposite side is pinned, so 1.78 in 1080x1920 keeps height
                        // 1920 and widens to about 3413, past the box.
                        case 1: {
                            if (shouldBeWider) {
                                // fill the height, the width overflows
                                height = windSpecHeight;
                                width = (int) (height * displayAspectRatio);
                            } else {
                                // fill the width, the height overflows
                                width = windSpecWidth;
                                height = (int) (width / displayAspectRatio);
                            }
                            break;
                        }
                    }
                } else if ((widthSpecMode == View.MeasureSpec.EXACTLY) && (heightSpecMode == View.MeasureSpec.EXACTLY)) {
                    // the size is fixed
                    width = windSpecWidth;
                    height = windSpecHeight;
                    // for compatibility, we adjust size based on aspect ratio
                    if (videoWidth * height < width * videoHeight) {
                        width = height * videoWidth / videoHeight;
                    } else if (videoWidth * height > width * videoHeight) {
                        height = width * videoHeight / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    width = windSpecWidth;
                    // Multiplies before dividing so integer division does not truncate the ratio
                    // away.
                    height = width * videoHeight / videoWidth;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > windSpecHeight) {
                        // couldn't match aspect ratio within the constraints
                        height = windSpecHeight;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    height = windSpecHeight;
                    width = height * videoWidth / videoHeight;
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > windSpecWidth) {
                        // couldn't match aspect ratio within the constraints
                        width = windSpecWidth;
                    }
                } else {
                    // neither the width nor the height are fixed, try to use actual video size
                    width = videoWidth;
                    height = videoHeight;
                    // Starts from the native size and shrinks it to the AT_MOST limits, height
                    // first and then width, keeping the ratio each time.
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > windSpecHeight) {
                        // too tall, decrease both width and height
                        height = windSpecHeight;
                        width = height * videoWidth / videoHeight;
                    }
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > windSpecWidth) {
                        // too wide, decrease both width and height
                        width = windSpecWidth;
                        height = width * videoHeight / videoWidth;
                    }
                }
            }
        } else {
            // Mode 3 stores the spec values unchanged.
            width = windSpecWidth;
            height = windSpecHeight;
        }
        // Results stay until the next measure call.
        measuredWidth =  width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

}
