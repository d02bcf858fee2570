/*
 * The game's launcher activity: the engine's activity, which gives the bridge its context.
 */
package com.elvivo.yzg;

import android.os.Bundle;

import com.elvivo.core.ManagerBase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagerBase.setContext(this);
    }
}
