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
class b_2 extends a_2 {
    static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final Context context;
    private ServiceConnection connection;
    private IBinder service;

    b_2(Context context) {
        this.context = context;
    }

    @Override
    public void a(final c listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder;
                listener.a(c.OK);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                listener.a();
            }
        };
        if (!context.bindService(new Intent().setComponent(SERVICE), connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.a(c.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean a() {
        return service != null;
    }

    @Override
    public void b() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /** Asks the service for this package's referrer details. */
    @Override
    public d c() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return new d(reply.readBundle(d.class.getClassLoader()));
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
