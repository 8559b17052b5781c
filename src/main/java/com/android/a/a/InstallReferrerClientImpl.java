/*
 * Connects to the store's install-referrer service as a bound service and reads the referrer
 * details over a raw binder call. startConnection binds and reports the outcome to the listener.
 * The connection callbacks set and clear the shared binder, which isReady checks and
 * getInstallReferrer uses. endConnection unbinds and drops that binder.
 */
package com.android.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client bound to the store's install-referrer service.
 */
class InstallReferrerClientImpl extends InstallReferrerClient {
    /**
     * The bind intent names this exact component. The tests register their binder under this same
     * name.
     */
    static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final Context context;
    private ServiceConnection connection;
    /**
     * Set on connect and cleared on disconnect or endConnection; null means not ready.
     */
    private IBinder service;

    InstallReferrerClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startConnection(final InstallReferrerStateListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is stored before the listener hears OK, so isReady is already true
                // inside that callback.
                service = binder;
                listener.onInstallReferrerSetupFinished(InstallReferrerStateListener.OK);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                listener.onInstallReferrerServiceDisconnected();
            }
        };
        // When bindService returns false, the listener gets SERVICE_UNAVAILABLE at once, inside
        // startConnection.
        if (!context.bindService(new Intent().setComponent(SERVICE), connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onInstallReferrerSetupFinished(
                    InstallReferrerStateListener.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isReady() {
        return service != null;
    }

    @Override
    public void endConnection() {
        // Null when startConnection never ran or the bind was refused, so unbindService only ever
        // gets a connection that was bound.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        // Cleared here as well, because unbinding does not call onServiceDisconnected.
        service = null;
    }

    /** Asks the service for this package's referrer details. */
    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        // Both parcels go back to the pool in the finally block, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            // Blocking two-way call; the service must be connected first, since a null binder
            // cannot be called.
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // The reply is a no-exception header followed by a bundle. A remote exception written
            // in the header is rethrown here, before any bundle is read.
            reply.readException();
            return new ReferrerDetails(reply.readBundle(ReferrerDetails.class.getClassLoader()));
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
