/*
 * Stand-in for the platform's push-channel client API (the long connection to the vendor's signal
 * server can't be had here): the listener a notice is handed to.
 */
package com.kwai.chat.sdk.client;

public interface KwaiNoticeListener {
  void onNoticeAccept(String uid, String notice, String extra);
}
