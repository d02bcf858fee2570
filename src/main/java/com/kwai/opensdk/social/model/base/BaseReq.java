package com.kwai.opensdk.social.model.base;

/** A social request to the platform's app, sent through the open-API client. */
public abstract class BaseReq extends com.kwai.opensdk.sdk.model.base.BaseReq {
}
