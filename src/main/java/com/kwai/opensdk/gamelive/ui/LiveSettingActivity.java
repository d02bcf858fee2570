/*
 * Hosts the pre-broadcast settings screen, where the user picks a cover image, topic, clarity and
 * location before a live stream starts. show() opens it only when a game token is present and no
 * settings page is in the foreground. onCreate wires the views, asks for missing location and
 * audio permissions and loads account info. Tapping start runs requestLive(), which checks cover,
 * token, account, audio and overlay permission in that order. It then asks for screen capture
 * through startLive(), and the capture result reaches startLiveImpl(), which hands a Bundle to
 * RecordActivity and closes this page. Topic, cover path, clarity and location choices are static,
 * so they carry over to the next opening in the same process.
 */
package com.kwai.opensdk.gamelive.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.data.AccountInfo;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.gamelive.ui.util.LocationUtil;
import com.kwai.opensdk.gamelive.ui.util.UiUtil;
import com.kwai.opensdk.gamelive.ui.view.TipDialog;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.livecommon.BitmapUtil;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.PermissionUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.Utils;
import com.kwai.opensdk.livecommon.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 处理跳入相册等 操做
 */

public class LiveSettingActivity extends Activity {
    /**
     * Intent extra keys; show() writes both and onCreate reads them back.
     */
    private static final String TOPIC = "TOPIC";
    private static final String IS_LANDSCAPE = "IS_LANDSCAPE";
    /**
     * PERMISSION_CODE covers the location and audio requests from check() and requestLive();
     * onRequestPermissionsResult acts only on this code or 100123, so PERMISSION_CODE_FILE results
     * are ignored.
     */
    private static final int PERMISSION_CODE = 1000101;
    private static final int PERMISSION_OVERLAY_CODE = 1000102;
    private static final int PERMISSION_CODE_FILE = 1000103;
    private static final int PERMISSION_CODE_SCREEN_RECORD = 1000104;
    /**
     * Weak so a finished page can be collected; onCreate uses it to close any older instance still
     * alive.
     */
    private static WeakReference<Activity> lastActivity;
    /**
     * Set true in onCreate and onResume, cleared in onPause and finish(); show() returns early
     * while it is true.
     */
    public static boolean mIsShowSetting; //保证同时只能只有一个设置页
    /**
     * Static toggles that survive across openings; both start enabled and are flipped by their
     * click listeners.
     */
    private static boolean isHD = true;
    private static boolean hasLocation = true;
    private ImageView cover;
    private ImageView clarity;
    private ImageView location;
    private TextView tvStart;
    private TextView tvLocation;
    private EditText tvTopic;
    private ImageView portrait;
    /**
     * Kept static so the text typed before the last start is refilled the next time the page
     * opens.
     */
    private static String topic = "";
    /**
     * Absolute path of the chosen cover; null or empty blocks requestLive(), and refreshCover()
     * clears it when no thumbnail can be decoded.
     */
    private static String filePath;
    private View btStart;
    private ImageView userIcon;
    private TextView userName;
    private IKwaiAPI mUserApi;
    /**
     * True only between a change-user request and the next callback of liveListener, which resets
     * it either way.
     */
    private boolean isChange = false;
    /**
     * Written by both show() and onCreate from the same flag.
     */
    private static boolean isLandscape;

    /**
     * Attached to the user name text, which also carries the switch-user icon set in init().
     */
    private View.OnClickListener changeUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeUserInfo();
        }
    };

    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled at once to block double taps; every early return in requestLive() and the
            // screen-capture result turn it back on.
            btStart.setClickable(false);
            requestLive();
        }
    };

    /**
     * One listener is shared by requestLiveInfo() and changeUserInfo(); isChange tells the two
     * apart.
     */
    private ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onSuccess(LiveInfo liveInfo) {
            // After a user switch the hash code of the new icon value is stored as a string key
            // through DataManager.
            if (isChange) {
                DataManager.getInstance().saveUserIconKey("" + liveInfo.getUserIcon().hashCode());
            }
            isChange = false;
            // Stores the returned credentials in GameLive so requestUser() below finds account
            // info and shows name and icon.
            GameLive.getInstance().setAccountInfo(liveInfo.getUserId(), liveInfo.getSsecurity()
                    , liveInfo.getServiceToken(), liveInfo.getUserIcon(), liveInfo.getUserName());

            requestUser();

            // The listener is dropped after one success; changeUserInfo() and requestLiveInfo()
            // register it again before each call.
            if (null != mUserApi) {
                mUserApi.unRegisterLiveListener(liveListener);
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // Error 1008 during a user switch is passed over quietly; any other failure resets the
            // name text and shows an error dialog.
            if (!(isChange && 1008 == errorCode)) {

                userName.setText(ResUtil.getStringFromID(LiveSettingActivity.this, "live_tip_login_error"));

                TipDialog.Builder builder = new TipDialog.Builder(LiveSettingActivity.this);
                builder.setTitle(ResUtil.getStringFromID(LiveSettingActivity.this,"live_tip_error_account")).showMsg();
            }
            isChange = false;
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel is reported to the game listener with code "111" before the page closes.
            setResult(Activity.RESULT_CANCELED);
            GameLive.getInstance().getLiveListener().onLiveStartFail("111", " user cancel ");
            finish();
        }
    };

    private View.OnClickListener coverListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without storage permission the picker is not opened; on Marshmallow and later a
            // toast shows and permission is requested, and the user must tap again once it is
            // granted.
            if (!PermissionUtil.checkPermission(GameLive.getInstance().getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ViewUtil.showToast(LiveSettingActivity.this,
                            GameLive.getInstance().getContext().getString(ResUtil.getString(GameLive.getInstance().getContext(),"live_tip_permission_file")));
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_FILE);
                }
            } else {
                GameLive.getInstance().initWhenUserLogin();
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 10 is matched in onActivityResult to read the picked image.
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    String tip = ResUtil.getStringFromID(GameLive.getInstance().getContext(), "live_tip_photo_select_fail");
                    if (!TextUtils.isEmpty(tip)) {
                        ViewUtil.showToast(GameLive.getInstance().getContext(), tip);
                    }
                }
            }
        }
    };

    private View.OnClickListener clarityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the icon changes here; the flag is read when startLiveImpl() builds the Bundle.
            isHD = !isHD;
            refreshHDSrc();
        }
    };
    private View.OnClickListener locationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Turning location on triggers a lookup in refreshLocation() if no city is cached yet.
            hasLocation = !hasLocation;

            refreshLocation();
        }
    };
    /**
     * Receives the address from LocationUtil.requestLocation and shows it as it arrives.
     */
    private LocationUtil.Result locationCallBack = new LocationUtil.Result() {
        @Override
        public void onResult(String address) {
            tvLocation.setText(address);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing the previous instance first keeps a single settings page on the stack.
        if (null != lastActivity && null != lastActivity.get()) {
            lastActivity.get().finish();
        }
        mIsShowSetting = true;
        lastActivity = new WeakReference<>(this);
        setContentView(ResUtil.getLayout(this, "live_setting_layout"));
        // A topic kept from an earlier session wins over the one in the intent, which show() fills
        // from the same static anyway.
        if (TextUtils.isEmpty(topic)) {
            topic = getIntent().getStringExtra(TOPIC);
        }
        isLandscape = getIntent().getBooleanExtra(IS_LANDSCAPE, false);
        // init() must run first because check(), refreshHDSrc(), refreshCover() and requestUser()
        // all write to the views it looks up.
        init();
        check();
        refreshHDSrc();
        refreshCover();
        requestUser();
    }

    private void check() {
        // Asks for location and audio in one request when both are missing, and shows the location
        // right away when it can.
        boolean hasRecord = PermissionUtil.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        // This local shadows the static hasLocation, so the user's location toggle is left
        // unchanged here.
        boolean hasLocation = false;
        if (TextUtils.isEmpty(LocationUtil.getmCity())) {
            hasLocation = PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocation) {
                refreshLocation();
            }
        } else {
            hasLocation = true;
            refreshLocation();
        }


        if (!hasLocation || !hasRecord) {
            // Array size follows what is missing: with only audio missing it has one slot holding
            // RECORD_AUDIO; with both missing the array is rebuilt with location first, which is
            // what onRequestPermissionsResult checks.
            String[] permissions = new String[!hasLocation && !hasRecord ? 2 : 1];

            if (!hasLocation && !hasRecord) {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};
            } else if (!hasLocation) {
                permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            } else {
                permissions[0] = Manifest.permission.RECORD_AUDIO;
            }
            // Runtime requests exist only from Marshmallow on; below that nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, PERMISSION_CODE);
            }
        }

    }

    private void init() {
        // Every view ID is looked up by name through ResUtil rather than through generated R
        // fields.
        findViewById(ResUtil.getId(this, "iv_close")).setOnClickListener(closeListener);
        btStart = findViewById(ResUtil.getId(this, "tv_start"));
        btStart.setOnClickListener(startListener);
        userIcon = findViewById(ResUtil.getId(this, "iv_user"));
        userName = findViewById(ResUtil.getId(this, "tv_user"));
        userName.setText(ResUtil.getStringFromID(this, "live_tip_login_error"));
        // Bounds must be set by hand for setCompoundDrawables; 15 dp is converted to pixels for
        // both sides.
        Drawable drawable = getResources().getDrawable(ResUtil.getDrawable(this, "liveskd_switch_user"));
        int d = ViewUtil.dip2px(this, 15);
        drawable.setBounds(0, 0, d, d);
        userName.setCompoundDrawables(null, null, drawable, null);
        userName.setOnClickListener(changeUserListener);
        cover = findViewById(ResUtil.getId(this, "iv_cover"));
        cover.setOnClickListener(coverListener);
        clarity = findViewById(ResUtil.getId(this, "iv_clarity_select"));
        clarity.setOnClickListener(clarityListener);
        location = findViewById(ResUtil.getId(this, "iv_location"));
        location.setOnClickListener(locationListener);
        tvLocation = findViewById(ResUtil.getId(this, "tv_location"));
        tvTopic = findViewById(ResUtil.getId(this, "tv_topic"));
        // Fills the topic box from the static or intent value chosen in onCreate.
        if (!TextUtils.isEmpty(topic)) {
            tvTopic.setText(topic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restored on resume because onPause clears it, so show() stays blocked while this page is
        // in front.
        mIsShowSetting = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so a later show() call can open the page again.
        mIsShowSetting = false;
    }

    /**
     * Entry point for the game; with no game token or game ID it reports failure "101" to the live
     * listener and opens nothing.
     */
    public static void show(Activity activity, boolean isLandScape) {
        if (!userLogin()) {
            GameLive.getInstance().getLiveListener().onLiveStartFail("101", "you should request live permission,and set live info to sdk");
            return;
        }
        // A second call while the page is in front is ignored.
        if (mIsShowSetting) {
            return;
        }
        Intent intent = new Intent(activity, LiveSettingActivity.class);
        intent.putExtra(TOPIC, topic);
        intent.putExtra(IS_LANDSCAPE, isLandScape);
        LiveSettingActivity.isLandscape = isLandScape;
        // Zero transition animation for both enter and exit.
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        // The calling game activity is kept weakly in the controller; startLiveImpl() later reads
        // it back to launch RecordActivity.
        LiveUIController.getController().gameActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Logged in means a game token exists and has a non-null game ID.
     */
    private static boolean userLogin() {
        return null != KwaiAPIFactory.getGameToken() && null != KwaiAPIFactory.getGameToken().getGameId();
    }

    @Override
    public void finish() {
        // Overridden so every way out, including cancel and start, releases location, resets the
        // showing flag and drops the live listener.
        super.finish();
        LocationUtil.release();
        mIsShowSetting = false;
        overridePendingTransition(0, 0);
        if (null != mUserApi) {
            mUserApi.unRegisterLiveListener(liveListener);
        }
    }


    private void requestLive() {
        // The typed topic is saved first so it survives even when a later check stops the start.
        topic = tvTopic.getText().toString();
        // Checks run in order: cover image, game token, account info, audio permission, then
        // overlay; each failure shows a toast and re-enables the start button.
        if (TextUtils.isEmpty(filePath)) {
            ViewUtil.showToast(LiveSettingActivity.this,
                    GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(),"live_tip_photo")));
            btStart.setClickable(true);
            return;
        }

        // A null game token also makes changeUserInfo() and requestLiveInfo() unusable, so the
        // start is stopped here.
        if (null == KwaiAPIFactory.getGameToken()) {
            ViewUtil.showToast(LiveSettingActivity.this,
                    GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(),"live_tip_login_error")));

            btStart.setClickable(true);
            return;
        }
        if (null == GameLive.getInstance().getAccountInfo()) {
            ViewUtil.showToast(LiveSettingActivity.this,
                    GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(),"live_tip_permission")));
            btStart.setClickable(true);
            return;
        }

        // Audio is asked for again here because the request from check() may have been denied.
        if (!PermissionUtil.checkPermission(LiveSettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
            ViewUtil.showToast(LiveSettingActivity.this,
                    GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(),"live_tip_record_permission")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
            }
            btStart.setClickable(true);
            return;
        }

        // Overlay permission is checked only while the controller has no root view; with a root
        // view already present the capture step starts at once.
        if (null == LiveUIController.getController().getRootView()) {
            //检查 Overlay Permission
            if (Utils.canDrawOverlays(GameLive.getInstance().getContext())) {
                startLive();
            } else {
                TipDialog.Builder builder = new TipDialog.Builder(LiveSettingActivity.this);
                builder.setOnCommitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Start goes ahead only when requestOverlays returns false; a true return
                        // just re-enables the button.
                        if (UiUtil.requestOverlays(view.getContext())) {
                            btStart.setClickable(true);
                        } else {
                            startLive();
                        }
                    }
                });
                builder.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果没有开启悬浮 或者悬浮拉起开播，
                        if(null == LiveUIController.getController().getRootView()){

                            // Declining with no floating view reports "110" and closes the page;
                            // with a view present the start goes on.
                            GameLive.getInstance().getLiveListener().onLiveStartFail("110", " can not live ,you should grant overlay permission ");
                            finish();
                        }else{
                            startLive();
                        }
                    }
                });
                // Marks the overlay prompt as shown in the shared controller before the dialog
                // appears.
                LiveUIController.getController().setHasRequestOverlay(true);
                builder.show();
            }
        } else {
            startLive();
        }
    }


    /**
     * Syncs the switch icon and the location text with the static hasLocation flag.
     */
    private void refreshLocation() {
        if (null != location) {
            int drawable = hasLocation ? ResUtil.getDrawable(this,"liveskd_switch_on") : ResUtil.getDrawable(this,"liveskd_switch_off");
            location.setImageResource(drawable);
        }
        // A cached city is shown directly; otherwise a placeholder shows until locationCallBack
        // delivers an address.
        if (hasLocation) {
            String mCity = LocationUtil.getmCity();
            if (TextUtils.isEmpty(mCity)) {
                tvLocation.setText(ResUtil.getStringFromID(GameLive.getInstance().getContext(), "live_location_ing"));
                LocationUtil.requestLocation(this, locationCallBack);
            } else {
                tvLocation.setText(mCity);
            }
        } else {
            // Location off leaves the text empty.
            tvLocation.setText("");
        }
    }


    /**
     * Null check covers calls made before init() has found the view.
     */
    private void refreshHDSrc() {
        if (null != clarity) {
            int drawable = isHD ? ResUtil.getDrawable(this,"liveskd_hight") : ResUtil.getDrawable(this,"liveskd_default");
            clarity.setImageResource(drawable);
        }
    }

    /**
     * Fills name and icon from stored account info; without it, but with a game token, it fetches
     * account info, and liveListener calls back here on success.
     */
    private void requestUser() {
        AccountInfo accountInfo = GameLive.getInstance().getAccountInfo();
        if (null != accountInfo) {
            userName.setText(accountInfo.getUserName());
            // A cached bitmap is used directly; otherwise it is loaded and read back from
            // DataManager's cache.
            Bitmap bitmap = DataManager.getInstance().getUserIcon();
            if (null != bitmap) {
                userIcon.setImageBitmap(bitmap);
            } else {
                DataManager.getInstance().loadUserIcon(accountInfo.getUserIcon(), new ImageLoader.BitmapCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        // The callback can come after the view is gone, so a missing view ends it
                        // early.
                        if (null == userIcon) {
                            return;
                        }
                        // Posting to the view moves the bitmap update onto the UI thread.
                        userIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                userIcon.setImageBitmap(DataManager.getInstance().getUserIcon());
                            }
                        });
                    }

                    @Override
                    public void onFaild() {

                    }
                });
            }
        } else if (null != KwaiAPIFactory.getGameToken()) {
            // Without a game token nothing is requested and the name keeps the login-error text
            // set in init().
            requestLiveInfo();
        }
    }

    /**
     * The API instance is created lazily and reused by requestLiveInfo(); the game token must be
     * non-null here.
     */
    private void changeUserInfo() {
        if (null == mUserApi) {
            mUserApi = KwaiAPIFactory.createKwaiAPI();
        }
        isChange = true;
        mUserApi.registerLiveListener(liveListener);
        mUserApi.changeLiveUser(this, KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
    }

    /**
     * Same call shape as changeUserInfo() but without isChange, so its failures always show the
     * error dialog.
     */
    private void requestLiveInfo() {
        if (null == mUserApi) {
            mUserApi = KwaiAPIFactory.createKwaiAPI();
        }
        mUserApi.registerLiveListener(liveListener);
        mUserApi.requestLive(this, KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; a cancelled pick leaves the old cover in place.
        if (requestCode == 10 && resultCode == -1) {
            Uri uri = data.getData();
            try {
                String filePath = parseFilePath(uri);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // Only a path that points to an existing file replaces the static cover
                        // path.
                        LiveSettingActivity.filePath = file.getAbsolutePath();
                        refreshCover();
                    }
                }
            } catch (Exception e) {
                Flog.e("live", uri + " " + e.getLocalizedMessage());
            }
        } else if (requestCode == PERMISSION_OVERLAY_CODE) {
            // From Marshmallow on, the overlay grant is checked again after a short delay instead
            // of right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkOverlayDelay();
            } else {
                requestLive();
            }
        } else if (requestCode == PERMISSION_CODE_SCREEN_RECORD) {
            // The button comes back whatever the capture answer is.
            btStart.setClickable(true);
            // A granted capture passes its result Intent on; a refusal reports "104", stops the
            // live session in GameLive and closes the page.
            if (resultCode == -1) {
                startLiveWithService(data);
            } else {
                GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you should grant record permission ");
                GameLive.getInstance().stopLive();
                finish();
            }
        }
    }

    /**
     * Schedules the overlay runnable on the UI thread 500 ms later.
     */
    private void checkOverlayDelay() {
        ThreadUtil.executeUIDelay(overlay, 500L);
    }

    private Runnable overlay = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Runs only on Marshmallow or later, through checkOverlayDelay(), hence the NewApi
            // suppression; if granted, the whole requestLive() check chain runs again.
            if (Settings.canDrawOverlays(getApplicationContext())) {
                requestLive();
            } else {
                ViewUtil.showToast(LiveSettingActivity.this, GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(), "live_tip_overlay")));
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE || requestCode == LocationUtil.LOCATION_REQUEST) {
            if (permissions.length > 0) {
                // Only the first entry is read; it is location whenever check() asked for
                // location, so the toggle follows the grant and the display refreshes.
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    hasLocation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    refreshLocation();
                }
            }
        }
    }

    /**
     * No path means the placeholder cover stays; the thumbnail is scaled to 104 by 59 dp.
     */
    private void refreshCover() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.getImageThumbnail(filePath, ViewUtil.dip2px(GameLive.getInstance().getContext(), 104), ViewUtil.dip2px(GameLive.getInstance().getContext(), 59));
        if (null != bitmap) {
            cover.setImageBitmap(bitmap);
        } else {
            // A file that cannot be decoded clears the path, so requestLive() will ask for a cover
            // again.
            filePath = null;
        }
    }


    /**
     * Reads the DATA column of the first row for the picked URI; a null cursor gives null, and
     * onActivityResult then keeps the previous cover.
     */
    private String parseFilePath(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor) {
            try {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(projection[0]));
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * On API 21 and later the user must grant screen capture, and the answer arrives under
     * PERMISSION_CODE_SCREEN_RECORD; below that the live screen starts at once.
     */
    private void startLive() {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) GameLive.getInstance().getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // With no manager nothing is launched and the start button stays disabled.
                if (mediaProjectionManager != null)
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                            PERMISSION_CODE_SCREEN_RECORD);
            } catch (Exception e) {
                // Any failure launching the capture prompt reports "104" and closes the page.
                if (null != GameLive.getInstance().getLiveListener()) {
                    GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you should grant record permission ");
                }
                finish();
            }
        } else {
            // Older versions skip the capture prompt, so the button is re-enabled here instead of
            // in onActivityResult.
            btStart.setClickable(true);
            startLiveImpl();
        }
    }

    private void startLiveWithService(Intent data) {
        // GameLive keeps the capture Intent so recording can use it after this page is gone.
        GameLive.getInstance().saveRecordIntent(data);
        startLiveImpl();
    }

    /**
     * Bundle keys "file", "is_hd" and "topic" carry the chosen settings to RecordActivity.
     */
    private void startLiveImpl() {
        Bundle bundle = new Bundle();
        bundle.putString("file", filePath);
        bundle.putBoolean("is_hd", isHD);
        bundle.putString("topic", topic);
        // Launched from the game activity stored by show(), not from this page, which finishes
        // right after.
        RecordActivity.start(LiveUIController.getController().getGameActivity(), bundle);
        finish();
    }

}
