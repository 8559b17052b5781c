// Stand-in for the store's install-referrer service (another app's bound service): a Binder that
// answers each request with the referrer details it was given.
package com.android.vending;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

public class ReferrerBinder extends Binder {
    private final Bundle details = new Bundle();

    public ReferrerBinder(String referrer, long clickSeconds, long installBeginSeconds) {
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != FIRST_CALL_TRANSACTION) {
            return false;
        }
        data.readString();
        reply.writeNoException();
        reply.writeBundle(details);
        return true;
    }
}
