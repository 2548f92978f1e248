// Plain stand-in (part of stubs/) for Google Play services, which these machines lack.
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
