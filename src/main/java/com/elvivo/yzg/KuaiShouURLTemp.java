/*
 * The game's web page (KuaiShouInter.openUrl): shows the URL given in the extra "url". It is the
 * SDK's web page, which takes its URL as "extra_url" and closes when there is none.
 */
package com.elvivo.yzg;

import android.os.Bundle;

import com.kwai.opensdk.common.KwaiWebViewActivity;

public class KuaiShouURLTemp extends KwaiWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("extra_url", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
