/*
 * Turns a live API path into its full URL on the production or the staging live server.
 */
package com.kwai.opensdk.gamelive.network;

public class MethodToUrl {
    private static final String HOST = "https://live-api.example";
    private static final String STAGING_HOST = "https://live-api-staging.example";

    public static boolean stagingEnv = false;

    public static String getUrl(String path) {
        return (stagingEnv ? STAGING_HOST : HOST) + path;
    }
}
