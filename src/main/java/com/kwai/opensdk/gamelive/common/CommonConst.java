/*
 * Holds the SDK version name and code along with the fixed keys and values sent in API requests:
 * service IDs, the sid and client-sign parameter names, the user agent, and the client key and ID.
 */
package com.kwai.opensdk.gamelive.common;

public class CommonConst {

    public static final String SDK_VERSION = "0.0.1";
    public static final int SDK_VERSION_CODE = 1;

    public static final String API_SID = "kuaishou.open.live";
    public static final String API_STOKEN = "kuaishou.open.live_st";

    public static final String SID_KEY = "sid";
    public static final String HTTP_CLIENT_SIGN_KEY = "__clientSign";

    public static final String USER_AGENT = "kuaishou-open-live-an";

    public static final String API_CLIENT_KEY = "client_key";
    public static final String API_CLIENT_KEY_VALUE = "YOUR_CLIENT_KEY";
    public static final String API_CLIENT_ID = "clientId";
    public static final int API_CLIENT_ID_VALUE = 22;
}
