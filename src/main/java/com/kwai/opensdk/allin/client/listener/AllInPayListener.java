/*
 * Purchase result: a PayResultModel when finished, else a code and message.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.PayResultModel;

public interface AllInPayListener {
    void finish(PayResultModel payResultModel);

    void onError(int code, String msg);
}
