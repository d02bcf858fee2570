/*
 * Pairs a string tag with a Class and a default string value. The constructor and the static
 * create factory set these three but never the View, so getView returns null until setView is
 * called.
 */
package com.kwai.opensdk.liveroom.model;

import android.view.View;

public class BottomItem {
    private String tag;
    private Class classType;
    private View view;
    private String defaultValue;

    public BottomItem(String tag, Class classType, String defaultValue) {
        this.tag = tag;
        this.classType = classType;
        this.defaultValue = defaultValue;
    }

    public static BottomItem create(String tag, Class classType, String defaultValue) {
        return new BottomItem(tag, classType, defaultValue);
    }

    public String getTag() {
        return tag;
    }

    public Class getClassType() {
        return classType;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

}
