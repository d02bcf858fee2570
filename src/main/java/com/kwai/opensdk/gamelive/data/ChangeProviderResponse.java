/*
 * The server's answer to a provider change: the new RTMP address, empty when none is available.
 */
package com.kwai.opensdk.gamelive.data;

public class ChangeProviderResponse {
    public String url;
}
