// Plain stand-in (part of stubs/) for Google Play services, which these machines lack.
package com.google.android.gms.common.api;

/**
 * A result that is already known; the callback gets it at once.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
