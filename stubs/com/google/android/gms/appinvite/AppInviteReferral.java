// Plain stand-in (part of stubs/) for Google Play services (app invites), which these machines lack.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

    private AppInviteReferral() {
    }

    /**
     * The link carried by an invitation intent, or null when it has none.
     */
    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
