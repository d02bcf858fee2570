/*
 * Keeps the process-wide set of pay listeners in a copy-on-write list, which readers can iterate
 * while listeners are added or removed; addListener ignores null and any listener already present.
 */
package com.kwai.opensdk.pay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered pay listeners. */
public final class PayListenerManager {
    private static final List<IPayListener> listeners = new CopyOnWriteArrayList<>();

    private PayListenerManager() {
    }

    public static void addListener(IPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(IPayListener listener) {
        listeners.remove(listener);
    }
}
