package com.kwai.opensdk;

/** Told of each bind's outcome. */
public interface IBindListener {
    void onSuccess();

    void onFail(int code, String msg);
}
