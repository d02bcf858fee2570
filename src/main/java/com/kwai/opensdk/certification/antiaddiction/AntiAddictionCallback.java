package com.kwai.opensdk.certification.antiaddiction;

/** Asked to open the bind page when the anti-addiction tip wants the player to bind an account. */
public interface AntiAddictionCallback {
    void onBindRequired(boolean isForce);
}
