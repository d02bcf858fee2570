/*
 * Turns live-room data bundles into Barrage objects, header messages and user-info messages, and
 * posts them to LiveUIController's UI handler; it also caches per-session values such as the
 * user's header icon and the last barrage. process posts the header counts first, then passes each
 * feed wrapper to handlerData, which handles one message kind per wrapper in a fixed priority
 * order. Gift entries go through ImageTask, which tries each CDN URL in turn and posts the gift
 * barrage only after an image loads. getInstance creates the singleton's ImageLoader lazily and
 * onLiveEnd releases it, so the next getInstance call builds a fresh one.
 */
package com.kwai.opensdk.gamelive.ui.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.data.CDNUrl;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.ui.Barrage;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.livecommon.BitmapUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * Eager singleton returned by getInstance; the loader and header icon are per-instance, while
     * most session values are static.
     */
    private static final DataManager mCache = new DataManager();
    private static Barrage mLastMessage;
    private static String mLastLike;
    private static String mLastCount;
    private Bitmap mHeaderIcon;
    /**
     * Key sent as the first element of the user-info Pair; saveUserIconKey replaces it and clears
     * the cached icon when the key changes.
     */
    private static String USER_ICON = "USER_ICON";
    private static String mUserIcon;
    private static String mUserName;
    private static int COLOR_WORN = Color.parseColor("#FFE891");
    private static int COLOR_LIKE = Color.parseColor("#FF558B");
    private static final int COLOR_GIFT_NAME = Color.parseColor("#AADAFF");
    private static final int COLOR_GIFT_CONTENT = Color.parseColor("#85EAC1");
    /**
     * Set only by onLiveCallStart and cleared only by onLiveEnd.
     */
    public static boolean isStart;

    public ImageLoader mImageLoader;

    /**
     * The loader is rebuilt here with the GameLive context whenever it is null, so calling this
     * after onLiveEnd, which nulls it, restores a working loader.
     */
    public static synchronized DataManager getInstance() {
        if (mCache.mImageLoader == null) {
            mCache.mImageLoader = new ImageLoader(GameLive.getInstance().getContext(), 10485760);
        }
        return mCache;
    }

    /**
     * Uses the instance's current loader, so after onLiveEnd call getInstance first to have one
     * rebuilt.
     */
    public Bitmap getBitmapFromUrl(String url) {
        return mImageLoader.getBitmapFromCache(url);
    }

    /**
     * Stores the user's icon URL and name in static fields, then loads the icon on an AsyncTask
     * background thread. User info can be posted up to three times: right away if an icon is
     * already held, from the background runnable in every case, and again when the icon finishes
     * loading.
     */
    public static void init(String userIcon, String userName) {
        mUserIcon = userIcon;
        mUserName = userName;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().loadUserIcon(mUserIcon, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFaild() {

                    }

                    @Override
                    public void onFinish(Bitmap bmap) {
                        // Re-sends only when the bitmap stored by saveUserIcon is non-null.
                        if (DataManager.getInstance().getUserIcon() != null) {
                            sendUserInfo(mUserIcon, mUserName);
                        }
                    }
                });
                // Runs right after the load request and does not depend on its callback, so the
                // name is still posted when onFaild fires.
                sendUserInfo(mUserIcon, mUserName);
            }
        });
        // Runs on the calling thread, only when an icon from an earlier load is still held.
        if (DataManager.getInstance().getUserIcon() != null) {
            sendUserInfo(mUserIcon, mUserName);
        }
    }

    /**
     * The display count becomes the header text and the like count is narrowed to int. The
     * watching count is turned into a string that sendHeader parses back. A null or empty feed
     * list sends only the header; otherwise entries are handled in list order.
     */
    public static void process(QLiveDataBundle data) {
        sendHeader(data.getDisplayWatchingCount(), data.getLikeCount(), data.getWatchingCount() + "");

        List<QLiveMessageWrapper> mQLiveMessagewraps = data.getLiveStreamFeeds();
        if (mQLiveMessagewraps != null && mQLiveMessagewraps.size() > 0) {
            for (QLiveMessageWrapper wrap : mQLiveMessagewraps) {
                handlerData(wrap);
            }
        }
    }

    /**
     * Handles only the first non-null kind in this order, so a wrapper carrying both a like and a
     * comment shows only the like. Returns true when a barrage was posted or a gift task started.
     * Watching and drawing-gift entries return false with nothing shown, and an enter entry is
     * shown but still returns false.
     */
    private static boolean handlerData(QLiveMessageWrapper wrapper) {
        // 点赞
        if (wrapper.getLike() != null) {
            // Likes use the special flag, name color 0 and the like color, with text taken from
            // the live_tip_like string resource.
            sendTextContent(wrapper.getLike().getUser().mName, ResUtil.getStringFromID(GameLive.getInstance().getContext(), "live_tip_like"), 0, COLOR_LIKE, true);
            return true;
        }
        // 评论
        if (wrapper.getComment() != null) {
            // Comments use color 0 for both parts and the non-special type.
            sendTextContent(wrapper.getComment().getUser().mName, wrapper.getComment().getContent());
            return true;
        }
        if (wrapper.getWatching() != null) {

            return false;
        }
        // 礼物
        if (wrapper.getGift() != null) {
            // run is called on the current thread; the fetch result and the posting happen in the
            // loader callbacks.
            new ImageTask(wrapper).run();
            return true;
        }

        if (wrapper.getDrawingGift() != null) {
            return false;
        }

        if (wrapper.getNotice() != null) {
            sendTextContent(wrapper.getNotice().mUser.mName, wrapper.getNotice().mContent, COLOR_WORN, COLOR_WORN);
            return true;
        }

        // 观众进来
        if (wrapper.getGrabRedPack() == null && wrapper.getSendRedPack() == null && wrapper.getEnter() != null) {
            sendTextContent(wrapper.getEnter().mUser.mName, ResUtil.getStringFromID(GameLive.getInstance().getContext(), "live_tip_enter_room"), COLOR_WORN, COLOR_WORN);
        }
        return false;
    }

    /**
     * @param name      用户名
     * @param content   内容
     * @param imageUrl  图片地址
     * @param gifCounts 礼物个数
     */
    public static void sendGiftContent(String name, String content, String imageUrl, int gifCounts) {
        sendGiftContent(name, content, imageUrl, gifCounts, COLOR_GIFT_NAME, COLOR_GIFT_CONTENT);
    }

    /**
     * @param name          用户名
     * @param content       内容
     * @param imageUrl      图片地址
     * @param gifCounts     礼物个数
     * @param nameColor     用户名颜色
     * @param contentColor  内容颜色
     */
    public static void sendGiftContent(String name, String content, String imageUrl, int gifCounts, int nameColor, int contentColor) {
        Barrage heart = new Barrage();
        heart.type = 1;
        heart.name = name;
        heart.colorName = nameColor;
        heart.colorContent = contentColor;
        heart.gifCount = gifCounts;
        heart.image = imageUrl;
        heart.content = String.format(GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(), "live_small_tip_gift")), heart.gifCount) + content;
        Message msg = LiveUIController.getController().getUIHandler().obtainMessage();
        msg.obj = heart;
        msg.what = LiveUIController.MSG_TYPE_CONTENT;
        LiveUIController.getController().getUIHandler().sendMessage(msg);
    }

    /**
     * Uses color 0 for name and content, with the non-special type.
     */
    public static void sendTextContent(String name, String content) {
        sendTextContent(name, content, 0, 0, false);
    }

    public static void sendTextContent(String name, String content, int nameColor, int contentColor) {
        sendTextContent(name, content, nameColor, contentColor, false);
    }

    /**
     * @param name      用户名
     * @param content   内容
     * @param nameColor 用户名颜色
     * @param contColor 内容颜色
     * @param isSpecial 是否是特殊的内容
     */
    public static void sendTextContent(String name, String content, int nameColor, int contColor, boolean isSpecial) {
        // Type is 2 for special entries such as likes and 0 otherwise, while sendGiftContent uses
        // 1.
        Barrage heart = new Barrage();
        heart.type = isSpecial ? 2 : 0;
        heart.name = name;
        heart.content = content;
        heart.colorName = nameColor;
        heart.colorContent = contColor;
        Message msg = LiveUIController.getController().getUIHandler().obtainMessage();
        msg.obj = heart;
        msg.what = LiveUIController.MSG_TYPE_CONTENT;
        LiveUIController.getController().getUIHandler().sendMessage(msg);
    }

    /**
     * Posts what=1001 with displayWatchingCount as obj, likeCount narrowed to int in arg1 and
     * watchingCount parsed in arg2. A null or empty watchingCount becomes 0, and non-numeric text
     * throws NumberFormatException.
     * Narrowing keeps the low 32 bits, so 2147483648L arrives as -2147483648.
     */
    public static void sendHeader(String displayWatchingCount, long likeCount, final String watchingCount) {

        int likes = (int) likeCount;
        int peoples = (!TextUtils.isEmpty(watchingCount)) ? Integer.valueOf(watchingCount) : 0;

        Message msg = LiveUIController.getController().getUIHandler().obtainMessage();
        msg.obj = displayWatchingCount;
        msg.what = LiveUIController.MSG_TYPE_HEADER;
        msg.arg1 = likes;
        msg.arg2 = peoples;

        LiveUIController.getController().getUIHandler().sendMessage(msg);
    }

    /**
     * Posts what=1003; obj pairs the current USER_ICON key, as last set by saveUserIconKey, with
     * the name.
     */
    public static void sendUserInfo(String imageUrl, String name) {
        Message msg = LiveUIController.getController().getUIHandler().obtainMessage();
        msg.obj = new Pair<>(USER_ICON, name);
        msg.what = LiveUIController.MSG_TYPE_AVATOR;
        LiveUIController.getController().getUIHandler().sendMessage(msg);
    }

    /**
     * Fetches a gift image, trying the gift's CDN URLs in order. Each failure advances retryIndex
     * and retries, and the gift barrage is posted only once a URL loads. If every URL fails,
     * nothing is posted.
     */
    private static class ImageTask implements Runnable {
        private String name;
        private List<CDNUrl> giftUrls;
        private int retryIndex;
        private String gitName;
        private int gitCount = 1;
        private int gitId;

        public ImageTask(QLiveMessageWrapper wrapper) {
            retryIndex = 0;
            try {
                name = wrapper.getGift().mUser.mName;
                giftUrls = wrapper.getGift().mGift.mImageUrl;
                gitName = wrapper.getGift().mGift.mName;
                // A count of zero or below is shown as 1.
                gitCount = wrapper.getGift().mCount > 0 ? wrapper.getGift().mCount : 1;
                gitId = wrapper.getGift().mGiftId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wraps the single URL in a one-element list with an empty first CDNUrl argument, so run
         * makes exactly one attempt.
         */
        public ImageTask(String user, String url, String gitName, int count, int gitId) {
            retryIndex = 0;
            try {
                List<CDNUrl> giftUrls = new ArrayList<>();
                CDNUrl cdnUrl = new CDNUrl("", url);
                giftUrls.add(cdnUrl);
                name = user;
                this.giftUrls = giftUrls;
                this.gitName = gitName;
                this.gitCount = count;
                this.gitId = gitId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Stops once retryIndex passes the last URL. With two URLs, failures at index 0 and 1
            // bring it to 2, and run returns without posting.
            if (giftUrls != null && giftUrls.size() > retryIndex) {
                final String finalUrl = giftUrls.get(retryIndex).getUrl();
                // Goes through getInstance rather than a captured loader, so a loader rebuilt
                // after onLiveEnd is picked up. Passes false where loadUserIcon passes true.
                getInstance().getImageLoader().getBitmap(finalUrl, false, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFaild() {
                        retryIndex++;
                        run();
                    }

                    @Override
                    public void onFinish(Bitmap bmap) {
                        // The barrage carries the URL that loaded, not the bitmap; its content is
                        // the count text followed by the gift name.
                        sendGiftContent(name, gitName, "" + finalUrl, gitCount);
                    }
                });
            }
        }
    }

    /**
     * Fetches synchronously through BitmapUtil; a malformed URL is printed and yields null.
     */
    public static Bitmap loadUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            bitmap = BitmapUtil.getBitmapFromNet(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void saveLastBarrage(Barrage heart) {
        mLastMessage = heart;
    }

    public Barrage getLastBarrager() {
        return mLastMessage;
    }

    public static String getLastLike() {
        return mLastLike;
    }

    public static void setLastLike(String lastLike) {
        mLastLike = lastLike;
    }

    public static String getLastCount() {
        return mLastCount;
    }

    public static void setLastCount(String lastCount) {
        mLastCount = lastCount;
    }


    public Bitmap getUserIcon() {
        return mHeaderIcon;
    }

    /**
     * Registers the bitmap with the loader through addRefrence, which onLiveEnd balances with
     * removeRefrence.
     */
    public void saveUserIcon(Bitmap bitmap) {
        mHeaderIcon = bitmap;
        mImageLoader.addRefrence(mHeaderIcon);
    }

    /**
     * On success the bitmap is stored through saveUserIcon before the callback, so callBack
     * receives mHeaderIcon and getUserIcon already returns it. On failure callBack is never
     * invoked.
     */
    public void loadUserIcon(String url, final ImageLoader.BitmapCallback callBack) {
        mImageLoader.getBitmap(url, true, new ImageLoader.BitmapCallback() {
            @Override
            public void onFaild() {
            }

            @Override
            public void onFinish(Bitmap bitmap) {
                DataManager.getInstance().saveUserIcon(bitmap);
                if (callBack != null) {
                    callBack.onFinish(mHeaderIcon);
                }
            }
        });
    }

    /**
     * True only when both the last like and the last count, stored through their setters, are
     * non-empty.
     */
    public static boolean hasInit() {
        return !(TextUtils.isEmpty(DataManager.getLastLike()) || TextUtils.isEmpty(DataManager.getLastCount()));
    }

    public void onLiveCallStart() {
        isStart = true;
    }

    /**
     * The icon reference is removed before the loader is released. The loader is then nulled so
     * the next getInstance builds a new one. The static like, count, user name and icon URL are
     * kept.
     */
    public void onLiveEnd() {
        isStart = false;
        mLastMessage = null;
        mImageLoader.removeRefrence(mHeaderIcon);
        mImageLoader.release();
        mImageLoader = null;
        mHeaderIcon = null;
    }

    /**
     * Clears the cached icon only when the key changes, so a different login does not reuse the
     * previous user's bitmap.
     */
    public void saveUserIconKey(String userLoginId) {
        if (!USER_ICON.equals(userLoginId)) {
            mHeaderIcon = null;
        }
        USER_ICON = userLoginId;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
