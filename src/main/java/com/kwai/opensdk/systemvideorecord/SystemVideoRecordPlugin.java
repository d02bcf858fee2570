/*
 * Screen-recording entry points, each forwarded to the SystemVideoRecord singleton. As the plugin
 * of type 12 in the plugin list it passes the host's runtime-permission answers on to the
 * recorder, which waits for them to replay a start, and is running while a recording is.
 */
package com.kwai.opensdk.systemvideorecord;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.IntDef;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.kwaishare.record.CaptureOption;
import com.kwai.opensdk.kwaishare.record.StartRecordListener;
import com.kwai.opensdk.kwaishare.record.StopRecordListener;
import com.kwai.opensdk.share.sysrecord.SystemVideoRecord;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SystemVideoRecordPlugin implements IPlugin {

    /**
     * Codes of a failed start: 100 already recording, 102 engine or capture failure, 103 Android
     * before 5.0, 104 too little free storage. A failed stop reports the engine's own code.
     */
    @IntDef({100, 102, 103, 104})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
    }

    public SystemVideoRecordPlugin() {
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                SystemVideoRecord.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onInitWithActivity() {
    }

    @Override
    public boolean isRuning() {
        return !SystemVideoRecord.getInstance().isIdelStatus();
    }

    public static void startRecord(Activity activity, String path, CaptureOption captureOption,
                                   StartRecordListener listener) {
        SystemVideoRecord.getInstance().startRecord(activity, path, captureOption, listener);
    }

    public static void stopRecord(StopRecordListener listener) {
        SystemVideoRecord.getInstance().stopRecord(listener);
    }

    public static void pause() {
        SystemVideoRecord.getInstance().pause();
    }

    public static void resume() {
        SystemVideoRecord.getInstance().resume();
    }
}
