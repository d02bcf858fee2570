package com.kwai.opensdk.login;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.data.GameToken;

/** Drops the session of the account being switched away from, before the new account's token is handed on. */
public class AccountSwitcher {
    /** previous: the account left; null means the current one. */
    public void switchAccount(GameToken previous) {
        GameToken current = KwaiAPIFactory.getGameToken();
        if (current != null && (previous == null || current.getGameId().equals(previous.getGameId()))) {
            KwaiAPIFactory.createKwaiAPI().logoff();
        }
    }
}
