package com.kwai.opensdk;

/** Where the float icon first appears. */
public enum FloatViewInitLocation {
    LEFT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, RIGHT_TOP
}
