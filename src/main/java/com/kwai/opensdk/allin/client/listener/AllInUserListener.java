/*
 * Account events for the game: login success or error, logout, a query's result text, account
 * switch.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AccountModel;

public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);

    void onError(int code, String msg);

    void onLogout();

    void onQueryResult(String result);

    void onSwitchAccount(AccountModel accountModel);
}
