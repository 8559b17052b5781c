/*
 * Checks that ApiException takes its message from its ErrorResponse and keeps its cause, that a
 * null ErrorResponse is rejected, and that FileEntry carries its message.
 */
package info.zenberex.fwe.trianglec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ApiExceptionTest {

    @Test
    public void messageComesFromTheErrorResponse() {
        Exception inner = new Exception("inner");
        ApiException e = new ApiException(404, "not found", inner);
        assertEquals("not found", e.getMessage());
        assertEquals("not found", e.getError().getMessage());
        assertSame(inner, e.getCause());
        // The cast selects the ErrorResponse constructor for the null argument.
        assertThrows(NullPointerException.class, () -> new ApiException((ErrorResponse) null));
        assertEquals("no file", new FileEntry("no file").getMessage());
    }
}
