/*
 * Blank, see-through activity that drives a recording start: on creation it lets SystemVideoRecord
 * start the engine and ask for screen-capture consent, and it hands the consent result back.
 * SystemVideoRecord finishes it.
 */
package com.kwai.opensdk.share.sysrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemVideoRecord.getInstance().startRecordingFromPermissionRequestActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemVideoRecord.getInstance().onActivityResultFromPermissionRequestActivity(this, requestCode, resultCode, data);
    }
}
