// Plain stand-in (part of stubs/) for Google Play services (app invites), which these machines lack.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The invitation is the link that opened the activity: a VIEW intent with data succeeds with that
 * intent, anything else is not successful. Nothing is launched.
 */
public class AppInviteApi {

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                 boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        boolean fromLink = Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
        return new PendingResult<>(new AppInviteInvitationResult(new Status(fromLink), fromLink ? intent : null));
    }
}
