/*
 * Describes one gift as decoded from JSON by Gson. Each field's @SerializedName gives the
 * snake_case key it is read from and written to. The getters and setters only pass values through,
 * with no checks or conversions.
 */
package com.kwai.opensdk.liveroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gift {
    /**
     * A key missing from the JSON leaves its field at the Java default, so numeric fields read 0
     * and can_combo and drawable read false; the decode does not fail.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("unit_price")
    private int unitPrice;
    @SerializedName("name")
    private String name;
    @SerializedName("currency_type")
    private int currencyType;
    @SerializedName("currency_name")
    private String currencyName;
    @SerializedName("status")
    private int status;
    /**
     * There is no range check, so a zero or negative batch size from the JSON is stored as given.
     */
    @SerializedName("max_batch_size")
    private int maxBatchSize;
    @SerializedName("type")
    private int type;
    @SerializedName("can_combo")
    private boolean canCombo;
    @SerializedName("action_type")
    private int actionType;
    /**
     * The four URL lists stay null, not empty, when their key is absent, so callers must check for
     * null before iterating them.
     */
    @SerializedName("pic_url")
    private List<String> picUrl;
    @SerializedName("drawable")
    private boolean drawable;
    /**
     * Held as text, so any numeric use has to parse it; this class attaches no unit to it.
     */
    @SerializedName("display_duration")
    private String displayDuration;
    @SerializedName("subscript_image_url")
    private List<String> subscriptImageUrl;
    @SerializedName("preview_pic_url")
    private List<String> previewPicUrl;
    @SerializedName("animation_pic_url")
    private List<String> animationPicUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanCombo() {
        return canCombo;
    }

    public void setCanCombo(boolean canCombo) {
        this.canCombo = canCombo;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this Gift.
     */
    public List<String> getPicUrl() {
        return picUrl;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list also change
     * this gift.
     */
    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public String getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public List<String> getSubscriptImageUrl() {
        return subscriptImageUrl;
    }

    public void setSubscriptImageUrl(List<String> subscriptImageUrl) {
        this.subscriptImageUrl = subscriptImageUrl;
    }

    public List<String> getPreviewPicUrl() {
        return previewPicUrl;
    }

    public void setPreviewPicUrl(List<String> previewPicUrl) {
        this.previewPicUrl = previewPicUrl;
    }

    public List<String> getAnimationPicUrl() {
        return animationPicUrl;
    }

    public void setAnimationPicUrl(List<String> animationPicUrl) {
        this.animationPicUrl = animationPicUrl;
    }
}
