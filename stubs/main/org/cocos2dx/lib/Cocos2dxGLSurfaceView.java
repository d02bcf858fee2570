/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine is not rebuilt): a plain GLSurfaceView
 * that the game activity shows as its content. Frames for live streaming are read from it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
