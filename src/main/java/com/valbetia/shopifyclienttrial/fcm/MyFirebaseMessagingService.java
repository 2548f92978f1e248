/*
 * Handles each incoming Firebase Cloud Messaging message and ends by sending the local broadcasts
 * "newCommunityMessage" and "newMessageMainActivity". For a message with a data payload it reads
 * the text, sender id and sent time, and converts the time from +5:30 to the device's zone unless
 * the zone ID contains "Kolkata". It then stores the message as a row in the MESSAGES table, sets
 * the launcher badge to the unread count and shows a notification. A notification payload shows a
 * second notification with a fixed id.
 */
package com.valbetia.shopifyclienttrial.fcm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.database.DBHelper;
import com.valbetia.shopifyclienttrial.database.DBUtility;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    private SQLiteDatabase newDB;
    protected MainActivity context;

    public MyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message Data Body ");
            Map<String, String> data = remoteMessage.getData();
            // Integer.parseInt throws NumberFormatException when "systemcategory_id" is absent or
            // not a whole number, and that ends the handler before anything is stored or
            // broadcast.
            int CategoryIDCommunity = Integer.parseInt(data.get("systemcategory_id"));
            String Description=data.get("message");
            String DateTimeSent=data.get("datetime_sent");
             Log.d(TAG,"DateTimeSent"+DateTimeSent);
            TimeZone tz=TimeZone.getDefault();
            Log.d(TAG,"TimeZone"+tz.getID());
            Log.d(TAG, "message " + Description);

            // A zone ID containing "Kolkata" already matches the sender's +5:30 clock, so the
            // received string is stored unchanged.
            if(tz.getID().contains("Kolkata")){
                Log.d(TAG,"TimeZoneisrunning");
            }
            else {
                // The sent time is in IST (+5:30); shift it to the device's local time zone
                try {

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                    Date myDateTime = null;

                    try {
                        // On a ParseException myDateTime stays null, cal.setTime(null) then
                        // throws, and the outer catch leaves DateTimeSent as received.
                        myDateTime = inputFormat.parse(DateTimeSent);
                        Log.d(TAG, "1myDateTime" + myDateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e(TAG, "catch" + e);
                    }

                    Calendar cal = new GregorianCalendar();
                    cal.setTime(myDateTime);
                    // Subtracting 5:30 turns the +5:30 wall time into UTC, so a message sent at
                    // 10:00:00 becomes 04:30:00 here.
                    cal.add(Calendar.HOUR_OF_DAY, -5);
                    cal.add(Calendar.MINUTE, -30);
                    Log.d(TAG, "2myDateTime" + cal.getTime());
                    Calendar cals = Calendar.getInstance();
                    TimeZone tzs = cals.getTimeZone();
                    int offsets = tzs.getRawOffset();
                    Log.d(TAG, "offset" + offsets);
                    // Daylight saving is judged for the current moment, not for the moment the
                    // message was sent.
                    if (tzs.inDaylightTime(new Date())) {
                        offsets = offsets + tzs.getDSTSavings();
                    }
                    // Integer division truncates toward zero, so hours and minutes keep the
                    // offset's sign: -12600000 ms (-3:30) gives -3 and -30, and 04:30:00 becomes
                    // 01:00:00.
                    int offsetHours = offsets / 1000 / 60 / 60;
                    int offsetMinutes = offsets / 1000 / 60 % 60;
                    cal.add(Calendar.HOUR_OF_DAY, offsetHours);
                    cal.add(Calendar.MINUTE, offsetMinutes);
                    Log.d(TAG, "4myDateTime" + cal.getTime());


                    // Formatting with the same pattern and default zone used for parsing keeps
                    // every stored time in the form "yyyy/MM/dd HH:mm:ss".
                    final String ChangedDateTimeSent = inputFormat.format(cal.getTime());

                    Log.d(TAG, "ChangedDateTimeSent" + ChangedDateTimeSent);

                    DateTimeSent=ChangedDateTimeSent;
                }
                catch (Exception e){
                    Log.d(TAG,"Catchblock"+e);
                }

            }
            String MsgSystemId = data.get("msg_system_id");
            DBHelper dbHelper = null;
            dbHelper = DBHelper.getInstance(MyFirebaseMessagingService.this);
            newDB = dbHelper.getWritableDatabase();
            try {
                String querycomm = "INSERT INTO MESSAGES(MSG_SYSTEM_ID,DESCRIPTION,DATETIME_SENT) VALUES(?,?,?)";
                Log.d(TAG, "querycomm" + querycomm);
                // The values are bound as parameters; if the insert fails, the error is only
                // logged and the badge and notification steps still run.
                newDB.execSQL(querycomm, new Object[]{MsgSystemId, Description, DateTimeSent});
            } catch (Exception e) {
                Log.d(TAG, "querycomm" + e);
            }
            // The unread count is read after the insert, so it includes the new row whenever the
            // insert succeeded.
            int CountTotalUnread = DBUtility.QueryDBGetNoOfUnreadMsg(getApplicationContext());
            ShortcutBadger.applyCount(getApplicationContext(), CountTotalUnread);
                // Html.fromHtml reduces the message markup to plain text; the notification id
                // comes from "msg_system_id", and parseInt throws if that key is missing or not
                // numeric.
                Utility.sendNotification(String.valueOf(Html.fromHtml(Description)),
                getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext(), 9999,Integer.parseInt(MsgSystemId));
            Log.d(TAG, "CommmunityGCM");

        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Every notification-only payload uses the id 123456.
            Utility.sendNotification(String.valueOf(Html.fromHtml( remoteMessage.getNotification().getBody())),
                    getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext(), 9999,123456);

        }


        // Both broadcasts go out for every message, including one with neither a data nor a
        // notification payload.
        Intent intentNewCommunityMessage = new Intent("newCommunityMessage");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentNewCommunityMessage);

        Intent intent = new Intent("newMessageMainActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
