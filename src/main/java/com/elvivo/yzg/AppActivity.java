/*
 * The game's launcher activity: the engine's activity, which gives the bridge its context and
 * forwards its lifecycle to the bridge's singleton.
 */
package com.elvivo.yzg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvivo.core.ManagerBase;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Engine activity that, in onCreate, publishes itself as the context every ManagerBase shares,
 * attaches the SDK client to the application, and then starts KuaiShouInter's instance. Every
 * other lifecycle callback and the permission result runs the superclass first and then passes the
 * same arguments to that instance.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything calls pushMessage, because that method returns without
        // delivering while the shared context is still null.
        ManagerBase.setContext(this);
        // The SDK's app-level step (config, plugins) comes before any script call.
        AllInSDKClient.attach(getApplication());
        // Runs last, so the shared context is set and the SDK is attached by the time the
        // instance's onCreate runs.
        KuaiShouInter.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in every forward here, super runs first, so the activity has fully resumed before the
        // instance sees the event.
        KuaiShouInter.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KuaiShouInter.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KuaiShouInter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KuaiShouInter.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KuaiShouInter.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KuaiShouInter.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KuaiShouInter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
