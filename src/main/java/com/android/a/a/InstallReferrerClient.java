package com.android.a.a;

import android.content.Context;
import android.os.RemoteException;

/**
 * Abstract client; concrete instances are created through the builder returned by
 * {@link #newBuilder(Context)}.
 */
public abstract class InstallReferrerClient {

    public static Builder newBuilder(Context context) { return new Builder(context);}

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract boolean isReady();

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    /**
     * Builder for {@link InstallReferrerClient} instances.
     */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a client bound to the context given to the builder.
         *
         * @throws IllegalArgumentException if no context was given
         */
        public InstallReferrerClient build() {
            if (context == null){
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClientImpl(context);
        }
    }
}
