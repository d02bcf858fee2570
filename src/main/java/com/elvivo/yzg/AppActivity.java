/*
 * The game's launcher activity: the engine's activity, which gives the bridge its context.
 */
package com.elvivo.yzg;

import android.os.Bundle;

import com.elvivo.core.ManagerBase;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagerBase.setContext(this);
        // The SDK's app-level step (config, plugins) comes before any script call.
        AllInSDKClient.attach(getApplication());
    }
}
