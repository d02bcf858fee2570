/*
 * Screen-recording entry points, each forwarded to the SystemVideoRecord singleton.
 */
package com.kwai.opensdk.systemvideorecord;

import android.app.Activity;

import androidx.annotation.IntDef;

import com.kwai.opensdk.kwaishare.record.CaptureOption;
import com.kwai.opensdk.kwaishare.record.StartRecordListener;
import com.kwai.opensdk.kwaishare.record.StopRecordListener;
import com.kwai.opensdk.share.sysrecord.SystemVideoRecord;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SystemVideoRecordPlugin {

    /**
     * Codes of a failed start: 100 already recording, 102 engine or capture failure, 103 Android
     * before 5.0, 104 too little free storage. A failed stop reports the engine's own code.
     */
    @IntDef({100, 102, 103, 104})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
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
