/*
 * The game's bridge base: holds the game activity and the script's message handler, and hands
 * result chunks to that handler through SYNative. Subclasses override the lifecycle hooks, which
 * the activity forwards.
 */
package com.elvivo.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ManagerBase {
    protected static Cocos2dxActivity mContext;
    private volatile int mMsgHandler;

    public static void setContext(Cocos2dxActivity activity) {
        mContext = activity;
    }

    public Cocos2dxActivity getContext() {
        return mContext;
    }

    public void setMsgListener(int handler) {
        mMsgHandler = handler;
    }

    /** Delivers a chunk to the script handler on the engine's GL thread; may be called from any thread. */
    public void pushMessage(final String msg) {
        final int handler = mMsgHandler;
        if (handler == 0 || mContext == null) {
            return;
        }
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SYNative.callLuaFunctionWithString(handler, msg);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
