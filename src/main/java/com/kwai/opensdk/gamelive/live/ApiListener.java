/*
 * Answer of one live API request, called on the request's thread.
 */
package com.kwai.opensdk.gamelive.live;

public interface ApiListener<T> {
    void onSuccess(T data);

    void onError(String errorCode, String errorMessage);
}
