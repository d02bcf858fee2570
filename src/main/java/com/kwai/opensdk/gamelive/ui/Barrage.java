/*
 * One line of the barrage overlay: type 0 a comment, 1 a gift (with image and count), 2 a like or
 * other special line. A colour of 0 keeps the view's default colour.
 */
package com.kwai.opensdk.gamelive.ui;

public class Barrage {
    public int type;
    public String name;
    public String content;
    public String image;
    public int colorName;
    public int colorContent;
    public int gifCount;
    /**
     * True until the line has been shown once.
     */
    public boolean isFirstShow = true;
}
