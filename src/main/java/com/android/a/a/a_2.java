package com.android.a.a;

import android.content.Context;
import android.os.RemoteException;

/**
 * Abstract client; concrete instances are created through the builder returned by
 * {@link #a(Context)}.
 */
public abstract class a_2 {

    public static a_3 a(Context context) { return new a_3(context);}

    public abstract void a(c listener);

    public abstract boolean a();

    public abstract void b();

    public abstract d c() throws RemoteException;

    /**
     * Builder for {@link a_2} instances.
     */
    public static final class a_3 {
        private final Context context;

        private a_3(Context context) {
            this.context = context;
        }

        /**
         * Returns a client bound to the context given to the builder.
         *
         * @throws IllegalArgumentException if no context was given
         */
        public a_2 a() {
            if (context == null){
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new b_2(context);
        }
    }
}
