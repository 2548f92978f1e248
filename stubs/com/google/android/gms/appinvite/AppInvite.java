// Plain stand-in (part of stubs/) for Google Play services (app invites), which these machines lack.
package com.google.android.gms.appinvite;

public final class AppInvite {
    public static final Object API = "AppInvite.API";
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }
}
