// Plain stand-in (part of stubs/) for Google Play services, which these machines lack.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
