// Plain stand-in (part of stubs/) for Google Play services, which these machines lack.
package com.google.android.gms.common;

/**
 * Outcome of a connection attempt; SUCCESS is the only one these stand-ins give.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
