/*
 * Each callback reads the matching volatile listener once into a local and posts the call to the
 * main thread through ThreadUtil.executeUI. When no listener is set, the event is dropped. Because
 * the listener is captured when the event arrives, a listener set afterwards does not receive
 * events that were already posted. User events and pay events use separate listeners.
 */
package com.kwai.opensdk.allin.internal.server;

import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;

/**
 * The hub that hands the account results of the SDK parts to the game's current user listener
 * (the one given to the last login or logoff), on the main thread.
 */
public final class AllInServer {
    private static final AllInServer INSTANCE = new AllInServer();
    /**
     * Volatile, so a listener set on one thread is seen by callbacks raised on other threads.
     */
    private volatile AllInUserListener userListener;
    private volatile AllInPayListener payListener;

    public static AllInServer getInstance() {
        return INSTANCE;
    }

    public void setUserListener(AllInUserListener listener) {
        userListener = listener;
    }

    public void onLoginSuccess(final AccountModel model) {
        // Read once, so the null check and the posted call use the same listener even if
        // setUserListener runs in between.
        final AllInUserListener l = userListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onSuccess(model);
                }
            });
        }
    }

    public void onSwitchAccount(final AccountModel model) {
        final AllInUserListener l = userListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onSwitchAccount(model);
                }
            });
        }
    }

    /**
     * The code and message go to the listener unchanged.
     */
    public void onError(final int code, final String msg) {
        final AllInUserListener l = userListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onError(code, msg);
                }
            });
        }
    }

    public void onLogout() {
        final AllInUserListener l = userListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onLogout();
                }
            });
        }
    }

    /** A query answer (such as the adult check) with its code; the listener gets the result text. */
    public void onQueryResult(int code, final String result) {
        // Only the result text reaches the listener; the code argument is not passed on.
        final AllInUserListener l = userListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onQueryResult(result);
                }
            });
        }
    }

    /** The game's listener for the channel's answer to the last pay. */
    public void setPayListener(AllInPayListener listener) {
        payListener = listener;
    }

    public void onPayFinish(final PayResultModel result) {
        // The same single-read snapshot as the user callbacks, taken from the pay listener.
        final AllInPayListener l = payListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.finish(result);
                }
            });
        }
    }

    public void onPayError(final int code, final String msg) {
        final AllInPayListener l = payListener;
        if (l != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    l.onError(code, msg);
                }
            });
        }
    }
}
