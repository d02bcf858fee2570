package com.elvivo.yzg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivo.core.SYNative;
import com.elvivo.yzg.kwai.KwaiHandlerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The game script's side in the bridge tests: the chunks KuaiShouInter pushed back, read from SYNative. */
final class Script {
    private Script() {
    }

    /** Runs the main looper (and its clock) until condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out; chunks: " + SYNative.chunks);
    }

    /** Waits for the next chunk of the type, takes it from SYNative and returns it. */
    static String chunk(final int type) throws Exception {
        final String[] found = new String[1];
        waitUntil(() -> {
            for (String c : SYNative.chunks) {
                String head = "return {type = " + type;
                if (c.startsWith(head) && !Character.isDigit(c.charAt(head.length()))) {
                    SYNative.chunks.remove(c);
                    found[0] = c;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first view of the type under root, with the text when one is given. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View view(Activity activity, String id) {
        return activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The result the SDK sent to the game's KwaiHandlerActivity, delivered as Android would. */
    static void deliverToHandler(ActivityController<AppActivity> game) throws Exception {
        final ShadowActivity shadow = shadowOf(game.get());
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(KwaiHandlerActivity.class.getName(), intent.getComponent().getClassName());
        // startActivity is also recorded as a start for a result (code -1).
        if (shadow.peekNextStartedActivityForResult() != null && shadow.peekNextStartedActivityForResult().intent.filterEquals(intent)) {
            shadow.getNextStartedActivityForResult();
        }
        game.pause();
        ActivityController<KwaiHandlerActivity> handler = Robolectric.buildActivity(KwaiHandlerActivity.class, intent).setup();
        handler.pause();
        game.resume();
        handler.stop().destroy();
    }

    /** The script's login, which the player ends as a visitor on the login page; returns the type 1 chunk. */
    static String visitorLogin(ActivityController<AppActivity> game) throws Exception {
        assertEquals("1", KuaiShouInter.login("{\"scopes\":[]}"));
        shadowOf(Looper.getMainLooper()).idle();
        view(game.get(), "tourit_login_tv").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliverToHandler(game);
        return chunk(1);
    }
}
