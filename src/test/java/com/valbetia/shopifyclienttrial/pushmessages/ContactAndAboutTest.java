/*
 * Robolectric tests of the contact screen's call and email rows, its handling of a call ending,
 * and the about screen's texts and links. Each activity is built directly with
 * Robolectric.buildActivity after TestStore prepares a new process with the store values saved.
 * Started intents are read from the shadow activity or the shadow application.
 */
package com.valbetia.shopifyclienttrial.pushmessages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.TestStore;
import com.valbetia.shopifyclienttrial.activity.AboutUsActivity;
import com.valbetia.shopifyclienttrial.activity.ContactUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact and about screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAndAboutTest {

    @Before
    public void setUp() throws Exception {
        // Resets static state to a new process's, then stores the shop values the screens read.
        TestStore.newProcess();
        TestStore.saveStoreValues(RuntimeEnvironment.getApplication());
    }

    @Test
    public void contactUsAsksForThePhonePermissionBeforeDialingAndDraftsAnEmail() {
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.layoutcall).performClick();
        // Without the permission, the first tap must start something other than a call. It throws
        // NullPointerException if nothing is started at all.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(contact).getNextStartedActivity().getAction());
        assertNull(shadowOf(contact).getNextStartedActivity());
        // The tap must also have requested CALL_PHONE.
        assertTrue(Arrays.asList(shadowOf(contact).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));

        // Once the shadow application grants the permission, the same tap dials the store number
        // as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.layoutcall).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());

        // The email row starts ACTION_SENDTO to the support address, with a fixed subject.
        contact.findViewById(R.id.layoutmail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@shop.example", mail.getDataString());
        assertEquals("Customer comments/questions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withNoEmailAppTheEmailRowSaysSo() {
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the email tap takes its no-app path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.layoutmail).performClick();
        assertEquals("Unable to find an email app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallEndingBringsTheAppBackOnlyWhileTheContactScreenLives() {
        ActivityController<ContactUsActivity> contact = Robolectric.buildActivity(ContactUsActivity.class).setup();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // OFFHOOK followed by IDLE is a call ending. While the contact screen is alive, this
        // starts an ACTION_MAIN intent.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Intent.ACTION_MAIN, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // After the screen is destroyed, the same call sequence starts nothing, so the call-end
        // handling lasts only as long as the screen.
        contact.pause().stop().destroy();
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionTheShopAndItsThreeLinks() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version text and shop heading come from the app's resources and the saved store
        // values.
        assertEquals("Version 1.0.6", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("Shopify Client Store", ((TextView) about.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals("https://shop.example/", link(about, R.id.tvURL));
        assertEquals("http://maker.example/", link(about, R.id.tvValbeTiaUrl));
        assertEquals("http://maker.example/app_privacy_and_security_policy.html", link(about, R.id.tvTermsAndCondition));
    }

    private static String link(Activity activity, int id) {
        // Returns the URL of the first URLSpan in the view's text. It throws ClassCastException if
        // the text is not Spanned, and ArrayIndexOutOfBoundsException if it has no link.
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }
}
