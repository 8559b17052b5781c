/*
 * Checked exception carrying an ErrorResponse. Every constructor funnels into the two-argument
 * one, which takes its message from the ErrorResponse and keeps an optional cause.
 */
package info.zenberex.fwe.trianglec.util;

/**
 * Exception that wraps an ErrorResponse.
 */
@SuppressWarnings("serial")
public class ApiException extends Exception {
    ErrorResponse error;

    public ApiException(ErrorResponse error) {
        // No cause is attached.
        this(error, null);
    }

    public ApiException(int code, String message) {
        this(new ErrorResponse(code, message));
    }

    public ApiException(ErrorResponse error, Exception inner) {
        super(error.getMessage(), inner);
        this.error = error;
    }

    public ApiException(int code, String message, Exception inner) {
        this(new ErrorResponse(code, message), inner);
    }

    public ErrorResponse getError() {
        return error;
    }
}
