/*
 * Binder interface of LogService, written by hand in the form aidl generates: a report (a
 * serialized ClientLog.ReportEvent) with its realtime flag, and the page notifications. The
 * service runs in the app's process, so asInterface hands back the service's own Stub.
 */
package com.kwai.opensdk.gamelive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface LogBinder extends IInterface {

    void beforePageCreate() throws RemoteException;

    void onPageCreate(String key) throws RemoteException;

    void log(boolean realtime, byte[] reportEvent) throws RemoteException;

    abstract class Stub extends Binder implements LogBinder {
        private static final String DESCRIPTOR = "com.kwai.opensdk.gamelive.LogBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub behind the binder, or null when the binder is null or belongs to
         * another process.
         */
        public static LogBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LogBinder ? (LogBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
