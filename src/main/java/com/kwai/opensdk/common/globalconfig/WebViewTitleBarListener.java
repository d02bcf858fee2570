package com.kwai.opensdk.common.globalconfig;

import android.view.View;

/** The title bar of an SDK web page, as the host's JS bridge changes it. */
public interface WebViewTitleBarListener {
    void setRightBtnText(String text, View.OnClickListener onClickListener);

    void setRightRedDotVisible(boolean visible);
}
