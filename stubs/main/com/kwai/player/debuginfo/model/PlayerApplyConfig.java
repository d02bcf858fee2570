/*
 * Stand-in for the player's applied configuration inside its debug snapshot (the player is not
 * rebuilt): the input address and a one-text summary of the settings for the debug panel.
 */
package com.kwai.player.debuginfo.model;

public class PlayerApplyConfig {
    public String inputUrl;

    public String getPrettySingleText() {
        return "inputUrl:" + inputUrl;
    }
}
