/*
 * Starts the activity with a url extra and checks that its web view was last asked to load exactly
 * that address.
 */
package com.elvivo.yzg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KuaiShouURLTempTest {
    @Test
    public void pageLoadsTheGivenUrl() {
        KuaiShouURLTemp page = Robolectric.buildActivity(KuaiShouURLTemp.class,
                new Intent().putExtra("url", "https://game.example/notice")).setup().get();
        // The view id is looked up by name at run time, so the test does not rely on a generated R
        // field.
        WebView web = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
    }
}
