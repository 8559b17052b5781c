// Stand-in for the support library's context compat class, under its shrunk names.
package android.support.v4.a;

import android.content.Context;

public class b_2 {

    /** Returns the colour of the resource {@code id}. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
