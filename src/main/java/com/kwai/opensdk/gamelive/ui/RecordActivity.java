/*
 * Blank holder activity whose only job is to start the live session as soon as it is created. It
 * reads the HD flag, file and topic from the intent extras. It takes the game activity,
 * orientation and listener from LiveUIController and the listener proxy, then calls
 * GameLive.startLive. A static weak reference to the running instance lets dismiss finish it from
 * outside, and finish clears that reference.
 */
package com.kwai.opensdk.gamelive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.MyGameLiveListenerProxy;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordActivity extends Activity {

    public static final String IS_HD = "is_hd";
    public static final String FILE = "file";
    public static final String TOPIC = "topic";

    public static void start(Activity ctx, Bundle opt) {
        // Does nothing if there is no activity or the caller is finishing.
        if (ctx == null || ctx.isFinishing()) {
            return;
        }
        Intent intent = new Intent(ctx, RecordActivity.class);
        intent.putExtras(opt);
        ctx.startActivity(intent);
    }

    public static WeakReference<Activity> tempActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        tempActivity = new WeakReference<>(this);
        start();
    }

    private void start() {
        try {
            // HD defaults to true when the extra is absent.
            boolean hd = getIntent().getBooleanExtra(IS_HD, true);
            String file = getIntent().getStringExtra(FILE);
            String topic = getIntent().getStringExtra(TOPIC);
            // A missing FILE extra makes the File constructor throw NullPointerException, which
            // the catch below handles.
            File forse = new File(file);

            // The frame rate is fixed at 30 before every start.
            GameLive.getInstance().setRecordFps(30);
            GameLive.getInstance().startLive(LiveUIController.getController().getGameActivity(), forse, topic
                    , LiveUIController.getController().isLandscape
                    , hd
                    , ((MyGameLiveListenerProxy) GameLive.getInstance().getLiveListener()).getGameLiveListener()
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported to the listener through onLiveStartFail with a fixed code
            // and text, and the activity then closes.
            GameLive.getInstance().getLiveListener().onLiveStartFail("111", " user cancel ");
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after finishing, so dismiss does nothing for an activity that has already
        // closed.
        if (tempActivity != null && tempActivity.get() == this) {
            tempActivity = null;
        }
    }

    public static void dismiss() {
        if (tempActivity != null && tempActivity.get() != null) {
            tempActivity.get().finish();
        }
    }
}
