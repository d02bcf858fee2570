package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.listener.AllInAntiAddictDelegate;
import com.kwai.opensdk.allin.client.model.AntiAddictInfo;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.data.AddictionInfo;

/** The game's anti-addiction delegate, joined to the SDK's anti-addiction manager. */
public final class AntiAddictClient {
    private AntiAddictClient() {
    }

    /** While the delegate says the player is gaming, tips are held; the tip's confirm calls its forceLogout. */
    public static void setupAntiAddictDelegate(final AllInAntiAddictDelegate delegate) {
        AntiAddictionManager.getInstance().setListener(new GameAntiAddictListener() {
            @Override
            public void syncAntiAddict() {
            }

            @Override
            public void onAddictInfoUpdate(AddictionInfo info) {
                delegate.didAddictInfoUpdate(new AntiAddictInfo(info.isNormal(), info.getStatus(), info.getMessage(),
                        info.isCanClose(), info.isAnonymous()));
            }

            @Override
            public boolean isGaming() {
                return delegate.isGaming();
            }

            @Override
            public void onForceLogout() {
                delegate.forceLogout();
            }
        });
    }

    /** Asks the server for the anti-addiction state at once (the timer restarts from now). */
    public static void syncAntiAddictStatus() {
        AntiAddictionManager.getInstance().refreshTimer();
    }
}
