/*
 * Supplies the host app's current location and access token to the SDK.
 */
package com.kwai.gzone.live.opensdk.interfaces;

import com.kwai.gzone.live.opensdk.model.Location;

public interface LivePlaySDKAgent {

    Location location();

    String accessToken();
}
