package com.kwai.opensdk.allin.client.model;

/** A finished purchase: the product and the game's pass-through extension of its PayModel. */
public class PayResultModel {
    private final String extension;
    private final String productID;
    private final String productName;

    public PayResultModel(PayModel model) {
        this.extension = model.getExtension();
        this.productID = model.getProductId();
        this.productName = model.getProductName();
    }

    public String getExtension() {
        return extension;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }
}
