/*
 * Animates like stars that rise from a fixed origin along random cubic Bézier paths. Two sources
 * feed it. The message listener queues StarItems for the logged-in user's own likes and first
 * loads the user's avatar when needed, while the count listener only adds to pendingCount.
 * dispatchRunnable is reposted on the attached handler every 100 ms while work remains; each run
 * moves at most one star into activeStars and gives it a bitmap and a path. draw then advances
 * each active star by a fixed 16 ms per frame, scaling and fading it over DURATION_MS.
 * setOriginAndLoader must supply the origin before anything is dispatched or drawn.
 */
package com.kwai.opensdk.liveroom.ui.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;

import com.kwai.gzone.live.opensdk.model.message.LikeMessage;
import com.kwai.gzone.live.opensdk.model.message.QLiveMessage;
import com.kwai.opensdk.livecommon.BitmapUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.model.StarItem;
import com.kwai.opensdk.liveroom.ui.LiveTextureView;
import com.kwai.opensdk.liveroom.ui.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class LikeStarRenderer implements LiveTextureView.RenderLayer {

    /**
     * Target width of the user's own avatar; its height follows the avatar's aspect ratio.
     */
    private static final int AVATAR_SIZE = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 30f);

    protected Paint paint;
    protected int viewWidth;
    protected int viewHeight;

    /**
     * Start point of every path, copied in by setOriginAndLoader. While it is null, dispatch keeps
     * retrying and draw returns early.
     */
    protected int[] origin;
    protected ImageLoader imageLoader;

    protected Bitmap meAvatarBitmap;

    /**
     * Resource ids of the star icons, resolved on the first like or count event. bitmapCache maps
     * each id to its bitmap scaled to 70 percent, so a 100 x 100 icon is cached as 70 x 70.
     */
    private int[] likeIcons;

    /**
     * MAX_ON_SCREEN caps activeStars; DURATION_MS is the length of one flight in simulated frame
     * time.
     */
    private final int MAX_ON_SCREEN = 50;
    private final int DURATION_MS = 2000;
    /**
     * Peak of the late fade curve in fadeAlpha.
     */
    private float alphaScale = 0.8f;
    private Map<Integer, Bitmap> bitmapCache = new HashMap<>(6);

    /**
     * pendingStars holds stars from like messages and is served first. pendingCount is a bare
     * count of stars owed from count events; a count star is created only when pendingStars yields
     * nothing.
     */
    private Queue<StarItem> pendingStars = new LinkedBlockingQueue<>();
    private List<StarItem> activeStars = new ArrayList<>(MAX_ON_SCREEN);
    private int pendingCount = 0;
    private Random random = new Random();

    private boolean paused;
    private Handler handler;

    protected Rect tempRect = new Rect();
    /**
     * Index 0 is the horizontal spread in pixels around origin x for control and end points. Index
     * 1 is the height a star rises above the origin.
     */
    protected int[] starSize = {ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 52f),
                                ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 141f)};

    private MessageDispatcher.MessageListener messageListener = new MessageDispatcher.MessageListener() {
        @Override
        public boolean accepts(QLiveMessage message) {
            // Only likes from the logged-in user are accepted, so every star built in handle
            // belongs to that user. Other likes arrive only as counts.
            if (message instanceof LikeMessage) {
                if (message.getUser() != null && message.getUser().mKwaiId != null && message.getUser().mKwaiId.equals(
                        LiveRoomApi.getInstance().getLoginInfo().getUid())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void handle(QLiveMessage message) {
            // Icons are decoded once, by whichever of the two listeners fires first, and are then
            // reused from bitmapCache.
            if (likeIcons == null) {
                likeIcons = new int[]{ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_2_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_3_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_4_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_5_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_6_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_7_normal")};
                for (Integer resid : likeIcons) {
                    Bitmap originBitmap = BitmapFactory.decodeResource(LiveRoomApi.getInstance().getContext()
                                                                                        .getResources(), resid);
                    Bitmap newBitmap = BitmapUtil.scale(originBitmap, (int) (originBitmap.getWidth() * 0.7), (int) (
                            originBitmap.getHeight() * 0.7), null);
                    // The full-size decode is recycled right after scaling, so only the 70 percent
                    // copies stay in memory.
                    originBitmap.recycle();
                    bitmapCache.put(resid, newBitmap);
                }
            }
            final StarItem star = new StarItem();
            // Enqueuing is wrapped in a runnable so it can run either now or after the avatar load
            // finishes.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    pendingStars.add(star);
                    if (handler != null && pendingStars.size() > 0) {
                        handler.postDelayed(dispatchRunnable, 100);
                    }
                }
            };

            if (message.getUser() != null && message.getUser().mKwaiId != null && message.getUser()
                                                                                           .mKwaiId
                    .equals(LiveRoomApi.getInstance().getLoginInfo().getUid())) {
                star.setMe(true);
                // When an avatar is needed and a loader exists, the star is queued only from
                // onFinish, so a failed load never queues it. Without a loader the star is queued
                // at once, and dispatch drops it while no avatar exists.
                if (imageLoader != null && (meAvatarBitmap == null || meAvatarBitmap.isRecycled())) {
                    imageLoader.getBitmap(LiveRoomApi.getInstance().getLoginInfo().getUserIcon(), true, new
                            ImageLoader.BitmapCallback() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            // Scales to AVATAR_SIZE wide and keeps the aspect ratio, so a 200 x
                            // 300 image becomes AVATAR_SIZE by 1.5 times AVATAR_SIZE. It then adds
                            // a border and recycles the unbordered copy.
                            Bitmap zoomBitmap = BitmapUtil.zoomBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE * bitmap
                                    .getHeight() / bitmap.getWidth());
                            meAvatarBitmap = BitmapUtil.addBorder(zoomBitmap);
                            zoomBitmap.recycle();
                            runnable.run();
                        }

                        @Override
                        public void onFaild() {
                        }
                    });
                    // Returning here keeps the star out of the queue until its avatar is ready.
                    return;
                }
            }
            runnable.run();
        }
    };

    private MessageDispatcher.CountListener countListener = new MessageDispatcher.CountListener() {
        @Override
        public void onCountChanged(int count) {

            // 初始化 icon
            if (likeIcons == null) {
                likeIcons = new int[]{ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_2_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_3_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_4_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_5_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_6_normal"),
                                      ResUtil.getDrawable(LiveRoomApi.getInstance().getContext(),
                                                                    "live_icon_like_7_normal")};

                for (Integer resid : likeIcons) {
                    Bitmap originBitmap = BitmapFactory.decodeResource(
                            LiveRoomApi.getInstance().getContext().getResources(), resid);
                    Bitmap newBitmap = BitmapUtil.scale(originBitmap, (int) (originBitmap.getWidth() * 0.7), (int) (
                            originBitmap.getHeight() * 0.7), null);
                    originBitmap.recycle();
                    bitmapCache.put(resid, newBitmap);
                }
            }

            // Counts accumulate, and each later dispatch turns one of them into a star.
            pendingCount += count;
            if (handler != null && pendingCount > 0) {
                handler.postDelayed(dispatchRunnable, 100);
            }
        }
    };

    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Without an origin no path can be built, so dispatch polls every 100 ms until
            // setOriginAndLoader runs.
            if (origin == null) {
                if (handler != null) {
                    handler.postDelayed(dispatchRunnable, 100);
                }
            } else {
                // 展示完的清理掉
                StarItem item = null;
                Iterator<StarItem> iterator = activeStars.iterator();
                for (; iterator.hasNext(); ) {
                    StarItem last = iterator.next();
                    // Stars are removed 3000 ms after their first draw, which is half a flight
                    // after draw stops showing them. A star not yet drawn still has show time
                    // Long.MAX_VALUE, which gives a negative age, so it is kept.
                    if ((System.currentTimeMillis() - last.getShowTime()) > DURATION_MS * 1.5) {
                        iterator.remove();
                    }
                }

                // Takes the first usable queued star and stops. An own star without a live avatar
                // is discarded, and the loop tries the next one. At most one star enters per run,
                // which is about ten per second.
                while (activeStars.size() < MAX_ON_SCREEN && pendingStars.size() > 0) {
                    StarItem nowItem = pendingStars.poll();
                    if (!nowItem.isMe()) {
                        int idx = random.nextInt(likeIcons.length);
                        nowItem.setStarItem(bitmapCache.get(likeIcons[idx]));
                    } else {
                        // own like without a usable avatar is dropped
                        if (meAvatarBitmap == null || meAvatarBitmap.isRecycled()) {
                            continue;
                        }
                        nowItem.setStarItem(meAvatarBitmap);
                    }
                    item = nowItem;
                    break;
                }
                // 所有的 pending 都被优先逻辑处理掉。pendingCount 逻辑再走一次
                if (item == null && activeStars.size() < MAX_ON_SCREEN) {
                    if (pendingCount > 0) {
                        item = new StarItem();
                        pendingCount--;
                    }
                }
                // The bitmap is set here as well because count stars have none yet.
                if (item != null) {
                    if (!item.isMe()) {
                        int idx = random.nextInt(likeIcons.length);
                        item.setStarItem(bitmapCache.get(likeIcons[idx]));
                    } else {
                        item.setStarItem(meAvatarBitmap);
                    }

                    PointF point1 = new PointF();
                    PointF point2 = new PointF();
                    randomizeControlPoints(point1, point2);
                    item.setMiddlePointF1(point1);
                    item.setMiddlePointF2(point2);
                    PointF endPointF = new PointF();
                    // End x lies within starSize[0] centred on origin x, and end y is starSize[1]
                    // above the origin, so every star ends at the same height.
                    endPointF.x = random.nextInt(starSize[0]) + origin[0] - starSize[0]/2;
                    endPointF.y = origin[1] - starSize[1];

                    item.setEndPoint(endPointF);
                    activeStars.add(item);
                }
                if (handler != null) {
                    // Removing posted copies before reposting collapses the extra posts made by
                    // the listeners into one chain. That chain continues only while queued stars
                    // or counts remain.
                    handler.removeCallbacks(dispatchRunnable);
                }
                if ((pendingCount > 0 || pendingStars.size() > 0) && handler != null) {
                    handler.postDelayed(dispatchRunnable, 100);
                }
            }
        }
    };

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
        // Listeners are registered only here, so no likes arrive before a handler exists.
        MessageDispatcher.addListener(messageListener);
        MessageDispatcher.addCountListener(countListener);
    }

    @Override
    public void release() {
        MessageDispatcher.removeListener(messageListener);
        MessageDispatcher.removeCountListener(countListener);
        imageLoader = null;
        handler = null;
        // The avatar is recycled and cleared, and the loader is dropped. A later own like can load
        // an avatar again only after setOriginAndLoader supplies a loader.
        if (meAvatarBitmap != null) {
            meAvatarBitmap.recycle();
        }
        meAvatarBitmap = null;

    }

    @Override
    public boolean canDraw() {
        // Drawing continues while any count, queued star or active star remains; finished stars
        // still count until dispatch purges them.
        return pendingCount > 0 || pendingStars.size() > 0 || activeStars.size() > 0;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);

            // View size is captured on the first draw only.
            viewWidth = (rect.right - rect.left);
            viewHeight = rect.bottom - rect.top;
        }

        // Nothing is drawn until icons are cached and an origin exists.
        if (bitmapCache.size() == 0 || origin == null) {
            return;
        }

        long now = System.currentTimeMillis();

        for (StarItem item : activeStars) {
            // Long.MAX_VALUE marks a star not yet drawn. Its first frame sets both times to now,
            // and each later frame adds a fixed 16 ms, so flight time is frame count times 16
            // rather than wall time.
            if (item.getShowTime() == Long.MAX_VALUE) {
                item.setShowTime(now);
                item.setHasMoveTime(now);
            } else {
                item.setHasMoveTime(item.getHasMoveTime() + 16);
            }

            // After 2000 ms of simulated time the star is skipped, but it stays in activeStars
            // until dispatch purges it. While paused is true, time still advances and only drawing
            // is skipped.
            if ((item.getHasMoveTime() - item.getShowTime()) > DURATION_MS) {
                continue;
            }
            if (paused) {
                continue;
            }

            int x = (int) bezierX(item.getHasMoveTime(),
                                  item.getShowTime(),
                                  item.getEndPoint(),
                                  item.getMiddlePointF1(),
                                  item.getMiddlePointF2());
            int y = (int) bezierY(item.getHasMoveTime(),
                                  item.getShowTime(),
                                  item.getEndPoint(),
                                  item.getMiddlePointF1(),
                                  item.getMiddlePointF2());

            double scale = scaleFactor(item.isMe(), item.getHasMoveTime(), item.getShowTime());
            // The offsets keep the scaled bitmap horizontally centred and bottom-aligned at y plus
            // its full height. For example, width 60 at scale 0.5 shifts x by 15 and y by half the
            // height; a scale above 1 grows it outward.
            int moveOffsetX = x + (int) (item.getStarItem().getWidth() * (1. - scale) / 2.);
            int moveOffsetY = (int) (y + item.getStarItem().getHeight() * (1. - scale));
            Rect target = new Rect(moveOffsetX, moveOffsetY,
                                   moveOffsetX + (int) (item.getStarItem()
                                                                .getWidth() * scale),
                                   moveOffsetY + (int) (item.getStarItem()
                                                                .getHeight() * scale));

            double alpha = fadeAlpha(item.isMe(), item.getHasMoveTime(), item.getShowTime());
            // Paint alpha runs from 127 to 254 as fadeAlpha goes from 0 to 1.
            paint.setAlpha(127 + (int) (alpha * 127.));

            // The source rect is always the whole bitmap.
            tempRect.top = 0;
            tempRect.left = 0;
            tempRect.bottom = item.getStarItem().getHeight();
            tempRect.right = item.getStarItem().getWidth();
            canvas.drawBitmap(item.getStarItem(), tempRect, target, paint);
        }
    }

    @Override
    public void setActive(boolean active) {
        paused = active;
    }

    /**
     * 求‘贝塞尔’数值，起始点为 origin<br>
     *
     * @param now 当前时间
     * @param start 开始动画时间
     * @param e 终点
     * @param c1 控制点1
     * @param c2 控制点2
     * @return number
     */
    public float bezierX(long now, long start, PointF e, PointF c1, PointF c2) {
        // rate runs from 0 to 1 over DURATION_MS, and cubic Bézier weights blend origin, c1, c2
        // and e. Rate 0 gives the origin and rate 1 the end point; rate 0.5 gives weights 0.125,
        // 0.375, 0.375 and 0.125. origin must be set before the call.
        float rate = (float) (now - start) / (float) DURATION_MS;
        float a = 1 - rate;
        return a * a * a * origin[0] + 3 * a * a * rate * c1.x + 3 * a * rate * rate * c2.x + rate * rate * rate * e.x;
    }

    /**
     * 求‘贝塞尔’数值，起始点为 origin<br>
     *
     * @param now 当前时间
     * @param start 开始动画时间
     * @param e 终点
     * @param c1 控制点1
     * @param c2 控制点2
     * @return number
     */
    public float bezierY(long now, long start, PointF e, PointF c1, PointF c2) {
        // Same curve as bezierX, applied to the y coordinates.
        float rate = (float) (now - start) / (float) DURATION_MS;
        float a = 1 - rate;
        return a * a * a * origin[1] + 3 * a * a * rate * c1.y + 3 * a * rate * rate * c2.y + rate * rate * rate * e.y;
    }

    private void randomizeControlPoints(PointF point1, PointF point2) {
        // two random control points above the origin
        point1.x = random.nextInt(starSize[0]) + origin[0] - starSize[0]/2;
        point1.y = origin[1] - random.nextInt(starSize[1]/2) - starSize[1]/4;
        point2.x = random.nextInt(starSize[0]) + origin[0] - starSize[0]/2;
        point2.y = origin[1] - random.nextInt(starSize[1]/2) - starSize[1]/4;

        // The swap makes point1 the lower of the two (larger y), so the path passes near the lower
        // control point first.
        if (point1.y < point2.y) {
            float temp = point1.y;
            point1.y = point2.y;
            point2.y = temp;
        }
    }

    private double scaleFactor(boolean isMeStar, long now, long startTime) {
        // Own stars grow from 0.2 to 1.0 over the first 400 ms and hold until 700 ms. They dip to
        // 0.2 by 800 ms, overshoot to 1.2 by 900 ms and settle at 1.0 by 1000 ms; rate 0.1 gives
        // 0.6. Other stars grow linearly to full size over 800 ms, and rate 0.2 gives 0.5.
        float rate = (float) (now - startTime) / (float) DURATION_MS;

        if (isMeStar) {
            if (rate <= 0.2) {
                return 0.2 + 0.8 * rate * 5.;
            } else if (rate <= 0.35000000000000003) {
                return 1.0;
            } else if (rate <= 0.4) {
                return 1. - 0.8 * (rate - 0.35000000000000003) / 0.05;
            } else if (rate <= 0.45) {
                return 0.2 + 1. * (rate - 0.4) / 0.05;
            } else if (rate <= 0.5) {
                return 1.2 - 0.2 * (rate - 0.45) / 0.05;
            } else {
                return 1.0;
            }
        } else {
            if (rate <= 0.4) {
                return 2.5 * rate;
            }
            return 1.0;
        }
    }

    private double fadeAlpha(boolean isMeStar, long now, long startTime) {
        // Returns 1 up to rate 0.7, then drops to 0.48 and falls linearly to 0 at rate 1. In paint
        // alpha that is 254, then 187 falling to 127.
        float rate = (float) (now - startTime) / (float) DURATION_MS;
        if (rate > 0.7f) {
            return 2f * alphaScale + alphaScale * -2f * rate;
        }
        return 1.0;
    }

    public void setOriginAndLoader(ImageLoader imageLoader, int[] origin) {
        // The origin is copied, so later changes to the caller's array have no effect, and its y
        // is moved 18 dp down. Stars from both listeners wait in dispatch until this is called.
        this.origin = new int[2];
        this.origin[0] = origin[0];
        this.origin[1] = origin[1] + ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 18);
        this.imageLoader = imageLoader;
    }
}
