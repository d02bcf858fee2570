/*
 * The activity that the platform's app starts with its answer to a request; it hands the answer to
 * the open-API clients and closes.
 */
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KwaiOpenAPIEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiOpenAPI.dispatch(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KwaiOpenAPI.dispatch(intent);
        finish();
    }
}
