package com.kwai.opensdk.login;

/** How a login (or bind) is made: platform app, H5 page, visitor, stand-alone, refresh token. */
public enum KwaiLoginType {
    APP, H5, VISITOR, STAND_ALONE, REFRESH
}
