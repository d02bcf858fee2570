/*
 * Receives the account SDK's login and bind results (and the platform app's auth answers), which
 * are sent to <package>.kwai.KwaiHandlerActivity, hands them to the SDK and finishes.
 */
package com.elvivo.yzg.kwai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

public class KwaiHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiAPIFactory.createKwaiAPI().handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KwaiAPIFactory.createKwaiAPI().handleIntent(intent);
        finish();
    }
}
