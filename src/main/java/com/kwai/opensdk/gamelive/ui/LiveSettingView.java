/*
 * Presents a full-window start-live settings panel over the game activity, where the user picks a
 * cover image, toggles HD and location, edits a topic, switches account and then starts
 * broadcasting. show() adds the view to the activity's decor view; the start button runs
 * requestLive(), which checks cover, token, account, audio permission and overlay ability in turn,
 * then startLive() asks for screen capture and startLiveImpl() hands file, HD flag and topic to
 * RecordActivity before removing the panel. Permission and activity requests are issued on the
 * game activity, so their results must be passed back with the same codes through
 * onActivityResult() and onRequestPermissionsResult(). Cover path, topic, HD and location choices
 * are static, so they carry over to later instances of the panel.
 */
package com.kwai.opensdk.gamelive.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.kwai.opensdk.livecommon.ViewUtil;

import java.io.File;

public class LiveSettingView extends FrameLayout {
    private static final String TOPIC = "TOPIC";
    private static final String IS_LANDSCAPE = "IS_LANDSCAPE";
    /**
     * Distinct request codes used to match permission and activity results forwarded to this view;
     * the image picker uses the literal 10 instead.
     */
    private static final int PERMISSION_CODE = 1000100 + 1;
    private static final int PERMISSION_OVERLAY_CODE = 1000100 + 2;
    private static final int PERMISSION_CODE_FILE = 1000100 + 3;
    private static final int PERMISSION_CODE_SCREEN_RECORD = 1000100 + 4;
    private ImageView cover, clarity, location, portrait, userIcon;
    private View btStart;
    private TextView tvLocation, userName, tvTopic, tvStart;
    /**
     * Set by changeUserInfo() so liveListener can tell an account switch from a plain live-info
     * request; cleared after either outcome.
     */
    private boolean isChange = false;

    private View.OnClickListener changeUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeUserInfo();
        }
    };

    /**
     * Disables the button first so repeated taps cannot launch several requests; every early exit
     * in requestLive() and the screen-capture result re-enable it.
     */
    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btStart.setClickable(false);
            requestLive();
        }
    };

    /**
     * Shared by requestLiveInfo() and changeUserInfo(); registered on mUserApi before each call
     * and unregistered on success or in finish().
     */
    private ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onSuccess(LiveInfo liveInfo) {
            if (isChange) {
                // Only on an account switch, the hash of the new icon string is stored as the icon
                // key.
                DataManager.getInstance().saveUserIconKey(liveInfo.getUserIcon().hashCode() + "");
            }
            isChange = false;
            GameLive.getInstance().setAccountInfo(liveInfo.getUserId(), liveInfo.getSsecurity(),
                    liveInfo.getServiceToken(), liveInfo.getUserIcon(), liveInfo.getUserName());
            // Re-renders the name and avatar from the account info just stored.
            requestUser();
            if (mUserApi != null) {
                mUserApi.unRegisterLiveListener(liveListener);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // Shows the error unless this was an account switch that failed with code 1008; any
            // other code, or any code outside a switch, reports the login error.
            if (!isChange || 1008 != code) {
                userName.setText(ResUtil.getStringFromID(getContext(), "live_tip_login_error"));
                new TipDialog.Builder(getContext())
                        .setTitle(ResUtil.getStringFromID(getContext(), "live_tip_error_account"))
                        .showMsg();
            }
            isChange = false;
        }
    };

    private View.OnClickListener closeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tells the host listener the start was cancelled with code "111" before removing the
            // panel.
            GameLive.getInstance().getLiveListener().onLiveStartFail("111", " user cancel ");
            finish();
        }
    };

    private View.OnClickListener coverListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without storage permission the picker is not opened; the permission is requested
            // (only on API 23+) and the user must tap the cover again after granting.
            if (!PermissionUtil.checkPermission(GameLive.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_FILE);
                }
                return;
            }
            GameLive.getInstance().initWhenUserLogin();

            try {
                // The pick result comes back with request code 10, which onActivityResult()
                // matches to read the chosen image.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Activity activity = LiveUIController.getController().getGameActivity();
                activity.startActivityForResult(intent, 10);
            } catch (Exception e) {
                String toastMsg = ResUtil.getStringFromID(getContext(), "live_tip_photo_select_fail");
                if (!TextUtils.isEmpty(toastMsg)) {
                    ViewUtil.showToast(getContext(), toastMsg);
                }
            }
        }
    };

    public LiveSettingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "live_setting_layout"), this);
        init();
        // A city already known from an earlier lookup turns the location switch on for this new
        // panel.
        if (!TextUtils.isEmpty(LocationUtil.getmCity())) {
            hasLocation = true;
        }
        refreshLocation();
        refreshHDSrc();
        refreshCover();
        requestUser();

        // An empty click listener makes the full-window view consume taps so they do not reach the
        // game underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds the list of still-missing permissions from audio and location; location is checked
     * only when no city is known yet. Example: location granted, audio denied gives a one-element
     * array holding RECORD_AUDIO; both denied replaces the array with a two-element one, location
     * first.
     */
    private void check() {
        boolean recordGranted = PermissionUtil.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        boolean locationGranted = true;

        if (TextUtils.isEmpty(LocationUtil.getmCity())) {
            locationGranted = PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationGranted) {
                refreshLocation();
            }
        } else {
            refreshLocation();
        }

        if (locationGranted && recordGranted) {
            return;
        }
        // Sized 1 when exactly one of the two is missing; the both-missing case overwrites this
        // array below.
        String[] permissions = new String[(locationGranted || recordGranted) ? 1 : 2];
        if (!locationGranted && !recordGranted) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};
        } else if (!locationGranted) {
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            permissions[0] = Manifest.permission.RECORD_AUDIO;
        }
        requestPermissions(permissions, PERMISSION_CODE);
    }

    /**
     * Looks up every child by resource name through ResUtil and wires the click listeners; must
     * run before any refresh method, which reads these fields.
     */
    private void init() {
        View close = findViewById(ResUtil.getId(getContext(), "iv_close"));
        close.setOnClickListener(closeListener);

        btStart = findViewById(ResUtil.getId(getContext(), "tv_start"));
        btStart.setOnClickListener(startListener);

        userIcon = findViewById(ResUtil.getId(getContext(), "iv_user"));
        userName = findViewById(ResUtil.getId(getContext(), "tv_user"));
        userName.setText(ResUtil.getStringFromID(getContext(), "live_tip_login_error"));
        // The switch-user icon is sized to 15 dp and drawn to the right of the name text, which
        // itself opens the account switch.
        Drawable rightDrawable = getResources().getDrawable(ResUtil.getDrawable(getContext(), "liveskd_switch_user"));
        int w = ViewUtil.dip2px(getContext(), 15);
        rightDrawable.setBounds(0, 0, w, w);
        userName.setCompoundDrawables(null, null, rightDrawable, null);
        userName.setOnClickListener(changeUserListener);

        cover = findViewById(ResUtil.getId(getContext(), "iv_cover"));
        cover.setOnClickListener(coverListener);

        clarity = findViewById(ResUtil.getId(getContext(), "iv_clarity_select"));
        clarity.setOnClickListener(clarityListener);

        location = findViewById(ResUtil.getId(getContext(), "iv_location"));
        location.setOnClickListener(locationListener);

        tvLocation = findViewById(ResUtil.getId(getContext(), "tv_location"));

        tvTopic = findViewById(ResUtil.getId(getContext(), "tv_topic"));
        // Restores a topic entered in an earlier panel, since topic is static.
        if (!TextUtils.isEmpty(topic)) {
            tvTopic.setText(topic);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Fails with code "101" when no game token or game id is set. An attached panel is brought to
     * the front; a detached one held by the controller is reused and re-added, and a new one is
     * built only when none exists.
     */
    public static void show(Activity activity) {
        if (!userLogin()) {
            GameLive.getInstance().getLiveListener().onLiveStartFail("101", "you should request live permission,and set live info to sdk");
            return;
        }
        LiveSettingView view = LiveUIController.getController().getSettingView();
        if (isValid(view)) {
            view = LiveUIController.getController().getSettingView();
            view.bringToFront();
        } else {
            if (view == null) {
                view = new LiveSettingView(activity);
            }
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            if (parent != null) {
                parent.addView(view);
            }
        }
        // Runs on every path so the controller always holds the panel currently shown.
        LiveUIController.getController().saveSettingView(view);
    }

    private static boolean userLogin() {
        return KwaiAPIFactory.getGameToken() != null && KwaiAPIFactory.getGameToken().getGameId() != null;
    }

    /**
     * A view counts as shown only while it has a parent, so a panel removed by finish() is not
     * valid.
     */
    public static boolean isValid(View view) {
        return view != null && view.getParent() != null;
    }

    /**
     * Releases location work and the account listener before detaching; after this isValid()
     * returns false for the panel.
     */
    public void finish() {
        LocationUtil.release();
        if (mUserApi != null) {
            mUserApi.unRegisterLiveListener(liveListener);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Reads the topic first so startLiveImpl() sends the latest text. Each failed check shows a
     * toast, re-enables the start button and stops, so the user can fix the cause and tap again.
     */
    private void requestLive() {
        topic = tvTopic.getText().toString();
        if (TextUtils.isEmpty(filePath)) {
            UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_photo"));
            btStart.setClickable(true);
            return;
        }
        if (KwaiAPIFactory.getGameToken() == null) {
            UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_login_error"));
            btStart.setClickable(true);
            return;
        }
        if (GameLive.getInstance().getAccountInfo() == null) {
            UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_permission"));
            btStart.setClickable(true);
            return;
        }
        if (!PermissionUtil.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
            }
            btStart.setClickable(true);
            return;
        }
        // The overlay check applies only when the controller has no root view; with one, live
        // starts directly.
        if (LiveUIController.getController().getRootView() == null) {
            if (UiUtil.canDrawOverlays(GameLive.getInstance().getContext())) {
                startLive();
            } else {
                TipDialog.Builder builder = new TipDialog.Builder(getContext());
                builder.setOnCommitListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When requestOverlays() returns true the button is simply re-enabled;
                        // otherwise live starts at once.
                        if (UiUtil.requestOverlays(v.getContext())) {
                            btStart.setClickable(true);
                        } else {
                            startLive();
                        }
                    }
                });
                builder.setOnCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling fails with code "110" and closes the panel unless a root view
                        // exists by then, in which case live still starts.
                        if (LiveUIController.getController().getRootView() == null) {
                            GameLive.getInstance().getLiveListener().onLiveStartFail("110", " can not live ,you should grant overlay permission ");
                            finish();
                        } else {
                            startLive();
                        }
                    }
                });
                LiveUIController.getController().setHasRequestOverlay(true);
                builder.show();
            }
        } else {
            startLive();
        }
    }

    /**
     * Does nothing below API 23 or when the controller has no game activity; results arrive
     * through onRequestPermissionsResult().
     */
    private void requestPermissions(String[] permissions, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = LiveUIController.getController().getGameActivity();
            if (activity == null) {
                return;
            }
            activity.requestPermissions(permissions, code);
        }
    }

    /**
     * Static, so the location switch state is kept across panels.
     */
    private static boolean hasLocation = false;

    /**
     * Sets the switch icon, then fills the label: the known city, or a "locating" text plus an
     * async lookup whose callback writes the address, or empty text when switched off.
     */
    private void refreshLocation() {
        if (location != null) {
            location.setImageResource(hasLocation ? ResUtil.getDrawable(getContext(), "liveskd_switch_on") : ResUtil.getDrawable(getContext(), "liveskd_switch_off"));
        }
        if (hasLocation) {
            String locationStr = LocationUtil.getmCity();
            if (TextUtils.isEmpty(locationStr)) {
                tvLocation.setText(ResUtil.getStringFromID(getContext(), "live_location_ing"));
                LocationUtil.requestLocation(LiveUIController.getController().getGameActivity(), locationCallBack);
            } else {
                tvLocation.setText(locationStr);
            }
        } else {
            tvLocation.setText("");
        }
    }

    /**
     * Picks the HD or default icon from the static isHD flag.
     */
    private void refreshHDSrc() {
        if (clarity != null) {
            clarity.setImageResource(isHD ? ResUtil.getDrawable(getContext(), "liveskd_hight") : ResUtil.getDrawable(getContext(), "liveskd_default"));
        }
    }

    /**
     * Starts as true and is flipped by the clarity button; sent to RecordActivity as "is_hd".
     */
    private static boolean isHD = true;

    private View.OnClickListener clarityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isHD = !isHD;
            refreshHDSrc();
        }
    };

    private View.OnClickListener locationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hasLocation = !hasLocation;
            refreshLocation();
        }
    };

    private LocationUtil.Result locationCallBack = new LocationUtil.Result() {
        @Override
        public void onResult(String address) {
            tvLocation.setText(address);
        }
    };

    /**
     * Scheduled 500 ms after the overlay settings screen returns. Retries requestLive() when
     * overlays are now allowed or a root view exists, otherwise shows the overlay tip; it is only
     * scheduled on API 23+, where Settings.canDrawOverlays exists.
     */
    private Runnable overlay = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (Settings.canDrawOverlays(getContext())) {
                requestLive();
            } else {
                if (LiveUIController.getController().getRootView() != null) {
                    requestLive();
                } else {
                    UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_overlay"));
                }
            }
        }
    };

    /**
     * Created lazily by requestLiveInfo() or changeUserInfo() and reused for both.
     */
    private IKwaiAPI mUserApi;

    /**
     * With account info, shows the name and takes the avatar from the cached bitmap, else from
     * getBitmapFromUrl(), else from an async load; each later result is posted to the view's
     * thread and drawn as a circle. Without account info but with a game token, it asks for live
     * info, and liveListener calls this again on success.
     */
    private void requestUser() {
        AccountInfo info = GameLive.getInstance().getAccountInfo();
        if (info != null) {
            userName.setText(info.getUserName());
            Bitmap bitmap = DataManager.getInstance().getUserIcon();
            if (bitmap != null) {
                userIcon.setImageBitmap(BitmapUtil.getCircleImage(bitmap));
            } else {
                bitmap = DataManager.getInstance().getBitmapFromUrl(info.getUserIcon());
                if (bitmap != null) {
                    // The fetched bitmap is cached first so the posted runnable reads it back from
                    // DataManager.
                    DataManager.getInstance().saveUserIcon(bitmap);
                    if (userIcon == null) {
                        return;
                    }
                    userIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            userIcon.setImageBitmap(BitmapUtil.getCircleImage(DataManager.getInstance().getUserIcon()));
                        }
                    });
                } else {
                    DataManager.getInstance().loadUserIcon(info.getUserIcon(), new ImageLoader.BitmapCallback() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            if (userIcon == null) {
                                return;
                            }
                            userIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = DataManager.getInstance().getUserIcon();
                                    // The cached bitmap may have been recycled by the time the
                                    // post runs, so it is drawn only when still usable.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        userIcon.setImageBitmap(BitmapUtil.getCircleImage(bitmap));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFaild() {

                        }
                    });
                }
            }
        } else {
            if (KwaiAPIFactory.getGameToken() != null) {
                requestLiveInfo();
            }
        }
    }

    /**
     * Marks the switch so liveListener saves the new icon key and ignores the 1008 failure.
     */
    private void changeUserInfo() {
        if (mUserApi == null) {
            mUserApi = KwaiAPIFactory.createKwaiAPI();
        }
        isChange = true;
        mUserApi.registerLiveListener(liveListener);
        mUserApi.changeLiveUser(LiveUIController.getController().getGameActivity(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
    }

    private void requestLiveInfo() {
        if (mUserApi == null) {
            mUserApi = KwaiAPIFactory.createKwaiAPI();
        }
        mUserApi.registerLiveListener(liveListener);
        mUserApi.requestLive(LiveUIController.getController().getGameActivity(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
    }

    /**
     * Code 10 is the image picker: the URI is turned into a file path, kept only if the file
     * exists, and the cover is redrawn on the UI thread; any failure is only logged. The
     * screen-capture code always re-enables the start button, then starts live or reports "104",
     * stops live and closes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // 选择图片的操作
            Uri uri = data.getData();
            try {
                String path = parseFilePath(uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        filePath = file.getAbsolutePath();
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                refreshCover();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Flog.e("live", uri + " " + e.getLocalizedMessage());
            }
        } else if (requestCode == PERMISSION_OVERLAY_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkOverlayDelay();
            } else {
                requestLive();
            }
        } else if (requestCode == PERMISSION_CODE_SCREEN_RECORD) {
            btStart.setClickable(true);
            if (resultCode == Activity.RESULT_OK) {
                startLiveWithService(data);
            } else {
                GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you should grant record permission ");
                GameLive.getInstance().stopLive();
                finish();
            }
        }
    }

    private void checkOverlayDelay() {
        ThreadUtil.executeUIDelay(overlay, 500);
    }

    /**
     * Static, so the chosen cover and topic survive into the next panel; refreshCover() clears
     * filePath when the image cannot be decoded.
     */
    private static String filePath;
    private static String topic = "";

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first entry is examined; with a two-element request from check() that entry is
        // location. A result of 0 means granted, and turns the location switch on.
        if (requestCode == LocationUtil.LOCATION_REQUEST || requestCode == PERMISSION_CODE) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                hasLocation = grantResults[0] == 0;
                refreshLocation();
            }
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[0] != 0) {
                    UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_record_permission"));
                }
            }
        } else if (requestCode == PERMISSION_CODE_FILE) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] != 0) {
                UiUtil.showToast(UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_permission_file"));
            }
        }
    }

    /**
     * Decodes a 104 x 59 dp thumbnail of the chosen file; if decoding gives null the path is
     * cleared, so requestLive() asks for a photo again.
     */
    private void refreshCover() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.getImageThumbnail(filePath, ViewUtil.dip2px(GameLive.getInstance().getContext(), 104), ViewUtil.dip2px(GameLive.getInstance().getContext(), 59));
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
        } else {
            filePath = null;
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query; returns null only when the
     * resolver gives no cursor.
     */
    private String parseFilePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = getContext().getContentResolver().query(uri, proj, null, null, null);
        if (actualImageCursor != null) {
            try {
                actualImageCursor.moveToFirst();
                return actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
            } finally {
                actualImageCursor.close();
            }
        }
        return null;
    }

    /**
     * On API 21+ the screen-capture consent screen is opened and live continues in
     * onActivityResult(); any exception reports "104" and closes. Older versions skip consent,
     * re-enable the button and start at once.
     */
    private void startLive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                        GameLive.getInstance().getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (mediaProjectionManager != null) {
                    Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                    Activity activity = LiveUIController.getController().getGameActivity();
                    activity.startActivityForResult(intent, PERMISSION_CODE_SCREEN_RECORD);
                }
            } catch (Exception e) {
                if (GameLive.getInstance().getLiveListener() != null) {
                    GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you should grant record permission ");
                }
                finish();
            }
        } else {
            btStart.setClickable(true);
            startLiveImpl();
        }
    }

    /**
     * Stores the granted capture intent with GameLive before RecordActivity starts.
     */
    private void startLiveWithService(Intent intent) {
        GameLive.getInstance().saveRecordIntent(intent);
        startLiveImpl();
    }

    /**
     * Passes the cover path, HD flag and topic under "file", "is_hd" and "topic", then removes the
     * panel.
     */
    private void startLiveImpl() {
        Bundle bundle = new Bundle();
        bundle.putString("file", filePath);
        bundle.putBoolean("is_hd", isHD);
        bundle.putString("topic", topic);
        RecordActivity.start(LiveUIController.getController().getGameActivity(), bundle);
        finish();
    }
}
