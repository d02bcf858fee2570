/*
 * Broadcast receiver that notifies every registered ConnectionListener when a broadcast arrives
 * while NetworkUtil.hasNetwork reports a network; broadcasts without one are ignored. Listeners
 * sit in one static list shared by all receiver instances. Additions and removals are posted to
 * the UI thread through ThreadUtil.executeUI, so they take effect after the call returns rather
 * than during it.
 */
package com.kwai.opensdk.liveroom.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
  private static List<ConnectionListener> listeners = new ArrayList<>();

  @Override
  public void onReceive(Context context, Intent intent) {
    if (NetworkUtil.hasNetwork(context)) {
      for (ConnectionListener listener : listeners) {
        listener.onConnected();
      }
    }
  }
  
  public static void addConnectionListener(final ConnectionListener listener) {
    ThreadUtil.executeUI(new Runnable() {
      @Override
      public void run() {
        // The contains check keeps each listener registered at most once, so it is notified once
        // per broadcast.
        if (!listeners.contains(listener)) {
          listeners.add(listener);
        }
      }
    });
  }

  public static void removeConnectionListener(final ConnectionListener listener) {
    ThreadUtil.executeUI(new Runnable() {
      @Override
      public void run() {
        if (listeners.contains(listener)) {
          listeners.remove(listener);
        }
      }
    });
  }

  public interface ConnectionListener {
    void onConnected();
  }
}
