/*
 * Holds one barrage line: its text, an optional combo suffix, the measured width of each, and the
 * horizontal position and timestamp that an animation loop reads and updates between frames. The
 * only logic is summing the two widths.
 */
package com.kwai.opensdk.liveroom.model;

/**
 *
 * 弹幕对象 ，包括弹幕文本 ，在屏幕中的的当前位置 ，以及动画时差。
 */

public class BarrageItem {
    private String text;
    private String comboText;
    private long lastUpdateTime;
    /**
     * Starts at Float.MAX_VALUE, far beyond any real screen coordinate, until a caller sets a
     * position.
     */
    private float currentX = Float.MAX_VALUE;
    private long textWidth;
    private long comboWith;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getComboText() {
        return comboText;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setComboText(String comboText) {
        this.comboText = comboText;
    }

    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public long getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(long textWidth) {
        this.textWidth = textWidth;
    }

    public long getComboWith() {
        return comboWith;
    }

    public void setComboWith(long comboWith) {
        this.comboWith = comboWith;
    }

    /**
     * Adds the two widths. For example, text 120 and combo 40 give 160. With no combo width set,
     * comboWith stays 0 and the result is the text width alone.
     */
    public long getAllTextWidth() {
        return this.textWidth + this.comboWith;
    }

}
