/*
 * Immutable: all five values are set once in the constructor and then only read.
 */
package com.kwai.opensdk.allin.client.model;

/** The anti-addiction state of the last heartbeat, as the game's delegate gets it. */
public class AntiAddictInfo {
    private final boolean normal;
    private final int status;
    private final String message;
    private final boolean canClose;
    private final boolean anonymous;

    /**
     * Argument order must match AntiAddictClient's call: normal, status, message, canClose,
     * anonymous. Swapping the two trailing booleans would still compile but give the game wrong
     * flags.
     */
    public AntiAddictInfo(boolean normal, int status, String message, boolean canClose, boolean anonymous) {
        this.normal = normal;
        this.status = status;
        this.message = message;
        this.canClose = canClose;
        this.anonymous = anonymous;
    }

    public boolean isNormal() {
        return normal;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
