package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

/** The host's HTTP stack: each call answers the response body, or null on failure. */
public interface HttpProxy {
    String get(String url, Map<String, String> headers, Map<String, String> paramsMap);

    String postData(String url, Map<String, String> headers, String data, Map<String, String> paramsMap);

    String postFrom(String url, Map<String, String> headers, Map<String, String> paramsMap);

    String postFormJSON(String url, Map<String, String> headers, Map<String, String> paramsMap);
}
