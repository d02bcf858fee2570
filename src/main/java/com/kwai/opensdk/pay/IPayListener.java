package com.kwai.opensdk.pay;

/** Told of each payment's outcome. */
public interface IPayListener {
    void onSuccess(String orderId);

    void onFail(int code, String msg);
}
