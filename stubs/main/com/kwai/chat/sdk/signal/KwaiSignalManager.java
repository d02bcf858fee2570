/*
 * Stand-in for the platform's push channel (a long connection to the vendor's signal server, which
 * can't be had here). It keeps the listeners registered per action; deliverNotice plays the part
 * of the server pushing a notice and hands it to each listener of its action.
 */
package com.kwai.chat.sdk.signal;

import com.kwai.chat.sdk.client.KwaiNoticeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KwaiSignalManager {
  private static final KwaiSignalManager INSTANCE = new KwaiSignalManager();
  private final Map<String, List<KwaiNoticeListener>> mListeners = new ConcurrentHashMap<>();

  public static KwaiSignalManager getInstance() {
    return INSTANCE;
  }

  public void registerNoticeListener(KwaiNoticeListener listener, String action) {
    List<KwaiNoticeListener> list =
        mListeners.computeIfAbsent(action, a -> new CopyOnWriteArrayList<>());
    if (!list.contains(listener)) {
      list.add(listener);
    }
  }

  /** A notice pushed by the server; answers how many listeners got it. */
  public int deliverNotice(String action, String uid, String notice, String extra) {
    List<KwaiNoticeListener> list = mListeners.get(action);
    if (list == null) {
      return 0;
    }
    for (KwaiNoticeListener l : list) {
      l.onNoticeAccept(uid, notice, extra);
    }
    return list.size();
  }

  private KwaiSignalManager() {
  }
}
