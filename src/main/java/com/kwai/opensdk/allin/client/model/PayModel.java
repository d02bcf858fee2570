/*
 * Mutable bean that the game fills through setters before a purchase. No setter checks its value,
 * so strings never set stay null and price stays 0. Only extension, productId and productName are
 * carried into a PayResultModel, and they are copied when that result is constructed. Changing
 * this model afterwards does not alter a result that already exists.
 */
package com.kwai.opensdk.allin.client.model;

/** One purchase the game asks for. */
public class PayModel {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Set by the game for each order; nothing here fills it from the SDK config.
     */
    private String appID;
    private String payNotifyUrl;
    private String coinName;
    private String userIp;
    private String channel;
    /**
     * Pass-through value that the game gets back from PayResultModel.getExtension once the
     * purchase finishes.
     */
    private String extension;
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as given; nothing here computes or checks it.
     */
    private String sign;
    /**
     * 0 when setPrice is never called; there is no range check, so a negative value is kept as
     * given.
     */
    private int price;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Must be set before the PayResultModel is built from this model, or the result carries null.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Copied into PayResultModel as productID, together with productName.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
