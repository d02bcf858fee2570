package com.kwai.opensdk.social;

import androidx.annotation.NonNull;

import com.kwai.opensdk.social.model.base.BaseResp;

/** Told of the platform app's answers to social requests (KwaiSocialAPI.sendReq). */
public interface IKwaiOpenSocialListerer {
    void onResult(@NonNull BaseResp resp);
}
