package com.kwai.opensdk.social.model.base;

/** The platform app's answer to a social request: its session, result code (0 is success) and message. */
public class BaseResp extends com.kwai.opensdk.sdk.model.base.BaseResp {
}
