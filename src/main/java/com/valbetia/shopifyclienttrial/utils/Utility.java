/*
 * Static helpers for file and network checks, the CALL_PHONE permission request, snackbar,
 * progress-bar and currency formatting, a device identifier, and the message notification.
 * sendNotification keeps the opened database in the static newDB. It reads NOTIFICATION_STATUS to
 * choose between one category's messages and all messages, shown in a single notification under a
 * fixed id. getMacId caches its identifier in default SharedPreferences under "macId". Once a
 * value is cached, later calls skip the Wi-Fi service and the registration tables.
 */
package com.valbetia.shopifyclienttrial.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.activity.MainActivity;
import com.valbetia.shopifyclienttrial.database.DBHelper;
import com.valbetia.shopifyclienttrial.database.DBUtility;
import com.valbetia.shopifyclienttrial.pushmessages.MessageList;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Utility {

    //Permissions
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 101;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    private static final String TAG="Utility";
    /**
     * Set by sendNotification to the writable database of the DBHelper instance and used for its
     * queries.
     */
    private static SQLiteDatabase newDB;


    public static boolean isfileExist(Context context,String fname){

            // getFileStreamPath resolves fname inside the app's private files directory, the place
            // openFileOutput writes to, not an arbitrary path.
            File file = context.getFileStreamPath(fname);
            Log.d("Utility", "file = " + file);
            Log.d("Utility", "isfileExist = " + fname + " file" + file.exists());
            return file.exists();
    }



    /**
     * Shows a long Toast, so it must be called from a thread with a Looper, normally the main
     * thread.
     */
    public static void NonetworkToastMessage(Context context){

        CharSequence text = "Connect to internet and try again";
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity;
        NetworkInfo ni = null;
        // A null context counts as offline. Only the presence of an active network is checked, so
        // a network that is still connecting also returns true.
        if (context != null) {
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = connectivity.getActiveNetworkInfo();
        }
        return (ni != null);
    }

    /**
     * ctx must be non-null. No active network, or any network type other than Wi-Fi or mobile,
     * gives false.
     */
    public static boolean isFastInternet(Context ctx) {
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo data = mgr.getActiveNetworkInfo();
        boolean fast_type = false;

        if (data != null) {
            int netType = data.getType();
            // check the mobile network sub type
            Log.d("Network Type", "" + data.getType());
            Log.d("Network Sub Type", "" + data.getSubtype());
            if (netType == ConnectivityManager.TYPE_WIFI) {
                fast_type = true;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                // Older subtypes (1xRTT, CDMA, EDGE, GPRS, iDEN) map to false; EVDO, the HSPA
                // family, UMTS, eHRPD and LTE map to true. For example, LTE returns true and EDGE
                // returns false. Unlisted subtypes, including any newer than LTE, fall to default
                // and return false.
                switch (data.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        fast_type = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        fast_type = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        fast_type = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        fast_type = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        fast_type = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        fast_type = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        fast_type = true;
                        break;
                    // Unknown
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        fast_type = false;
                        break;
                    default:
                        fast_type = false;
                }

            } else {
                fast_type = false;
            }
        }
        return fast_type;
    }


    /**
     * Only CategoryID 9999 reads the user's settings: msgNotification (default true) can suppress
     * the notification, and msgNotificationSound (default false) turns on sound. Every other
     * category is always shown and always silent, because both flags keep their initial values.
     */
    public static void sendNotification(String mesg,String title,Context context,int CategoryID,int MsgSysId) {
        Intent intent = null;

        int countcomm = 0;
        int countcount = 0;
        int totalnoofids = 0;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        NotificationCompat.InboxStyle CategoryinboxStyle = new NotificationCompat.InboxStyle();
        DBHelper dbHelper = DBHelper.getInstance(context);
        newDB = dbHelper.getWritableDatabase();
        Bitmap bitmapnotif = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean messageNotification = true;
        boolean messageNotificationSound = false;
        String countnotif_text;

        if (CategoryID == 9999) {
            messageNotification = pref.getBoolean("msgNotification", true);
            messageNotificationSound = pref.getBoolean("msgNotificationSound", false);
        }

        if (messageNotification) {
            // Runs before the queries below, so they see the table as this call leaves it.
            DBUtility.UpdateNotification_status(CategoryID,MsgSysId,context,mesg,title+" : "+mesg);
            //get the number of different kinds of message groups from the Notification Audit Table

            String qry = "SELECT DISTINCT CAT_ID FROM NOTIFICATION_STATUS";

            // The number of distinct categories picks the layout: exactly 1 gives the
            // single-category view, and more than 1 gives the mixed view.
            Cursor id_count = newDB.rawQuery(qry, null);
            if (id_count != null) {
                totalnoofids = id_count.getCount();
            }
            Log.d(TAG, "count_notif_if" + totalnoofids);

            //When there is only one group of messages check how many messages are still not seen
            if (totalnoofids == 1) {

                id_count.moveToFirst();

                int catId = id_count.getInt(id_count.getColumnIndex("CAT_ID"));

                id_count.close();

                // catId is an int read from the table, so the value joined into the SQL is always
                // a number.
                String qrycount = "SELECT NOTIFICATION_TEXT FROM NOTIFICATION_STATUS WHERE CAT_ID = " + catId + " ORDER BY DATETIME_RECVD DESC ";
                Cursor notification_message_cursor = newDB.rawQuery(qrycount, null);
                countcount = notification_message_cursor.getCount();

                if (notification_message_cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        countnotif_text = notification_message_cursor.getString(notification_message_cursor.getColumnIndex("NOTIFICATION_TEXT"));
                        Log.d(TAG, "count_notif_count" + countcount);
                        Log.d(TAG, "count_notif_title" + title);

                        CategoryinboxStyle.addLine(countnotif_text);
                        // The do-while adds a line before testing i < 7, so at most the 7 newest
                        // texts appear. With 10 rows, 7 lines show while the summary still says
                        // "10 new messages", taken from getCount.
                        i++;
                    } while (i < 7 && notification_message_cursor.moveToNext());
                }

                notification_message_cursor.close();
                String  summarytext = countcount + " new messages";
                CategoryinboxStyle.setBigContentTitle(title);
                CategoryinboxStyle.setSummaryText(summarytext);
                bitmapnotif = BitmapFactory.decodeResource(context.getResources(), R.mipmap.shopifynotificationlogo);
                bitmapnotif = ImageHelper.getRoundedCornerBitmap(bitmapnotif, 100);
                // Category 9999 opens the message list, marked as coming from a notification;
                // other categories open MainActivity. CLEAR_TOP brings back an existing instance
                // of that activity and clears what is above it in the task.
                if (CategoryID == 9999) {
                    Log.d(TAG, "community");
                    intent = new Intent(context, MessageList.class);
                    intent.putExtra("FromClass", "Notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (totalnoofids > 1) {
                id_count.close();

                // For several categories, every row is read newest first with no category filter,
                // again capped at 7 lines, and the summary uses the total row count.
                String qrycomm = "SELECT NOTIFICATION_TEXT FROM NOTIFICATION_STATUS ORDER BY DATETIME_RECVD DESC";
                Cursor notification_detail_message_cursor = newDB.rawQuery(qrycomm, null);
                countcomm = notification_detail_message_cursor.getCount();
                int i = 0;
                if (notification_detail_message_cursor.moveToFirst()) {
                    do {
                        Log.d(TAG, "countcomm" + countcomm);
                        countnotif_text = notification_detail_message_cursor.getString(notification_detail_message_cursor.getColumnIndex("NOTIFICATION_TEXT"));
                        inboxStyle.addLine(countnotif_text);

                        i++;
                    } while (i < 7 && notification_detail_message_cursor.moveToNext());
                }
                notification_detail_message_cursor.close();
                String summarykey;
                summarykey = countcomm + " " + "messages";
                inboxStyle.setBigContentTitle(title);
                inboxStyle.setSummaryText(summarykey);
                //These values will be displayed in the notification
                bitmapnotif = BitmapFactory.decodeResource(context.getResources(), R.mipmap.shopifynotificationlogo);
                bitmapnotif = ImageHelper.getRoundedCornerBitmap(bitmapnotif, 100);
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }

            // The request code combines message and category, so each message gets its own pending
            // intent; MsgSysId 12 with CategoryID 3 gives 12003. FLAG_ONE_SHOT lets the pending
            // intent be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    MsgSysId * 1000 + CategoryID, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            try {

                NotificationCompat.Builder notificationBuilder = null;

                // The two builders differ only in sound. This one uses the default notification
                // tone; the other sets an empty sound URI and an all-zero vibration pattern to
                // stay silent.
                if (messageNotificationSound) {
                    notificationBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.mipmap.shopifytoplogo)
                                    .setLargeIcon(bitmapnotif)
                                    .setContentText(mesg)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentIntent(pendingIntent);

                    if (totalnoofids == 1) {
                        notificationBuilder.setContentTitle(title);
                        // With a single row in this category the full text is shown as big text.
                        // Otherwise the inbox lines replace it, and the content text becomes the
                        // count, for example "3 new messages".
                        if (countcount == 1) {
                            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mesg));
                        } else {
                            notificationBuilder.setStyle(CategoryinboxStyle);
                            notificationBuilder.setContentText(countcount + " " + "new messages");
                        }
                    } else if (totalnoofids > 1) {
                        notificationBuilder.setContentTitle(title);
                        notificationBuilder.setContentText(countcomm + " " + "messages");
                        notificationBuilder.setStyle(inboxStyle);

                    }

                } else {
                    notificationBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.mipmap.shopifytoplogo)
                                    .setLargeIcon(bitmapnotif)
                                    .setContentText(mesg)
                                    .setAutoCancel(true)
                                    .setSound(Uri.EMPTY)
                                    .setVibrate(new long[]{0L, 0L, 0L, 0L})
                                    .setContentIntent(pendingIntent);

                    if (totalnoofids == 1) {
                        notificationBuilder.setContentTitle(title);
                        if (countcount == 1) {
                            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mesg));
                        } else {
                            notificationBuilder.setStyle(CategoryinboxStyle);
                            notificationBuilder.setContentText(countcount + " " + "new messages");
                        }
                    } else if (totalnoofids > 1) {
                        notificationBuilder.setContentTitle(title);
                        notificationBuilder.setContentText(countcomm + " " + "messages");
                        notificationBuilder.setStyle(inboxStyle);

                    }
                }


                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Because the id is fixed, each call replaces the previous notification, so only
                // one notification from this method is visible at a time.
                int id = 111;
                notificationManager.notify(id, notificationBuilder.build());
                Log.d(TAG, " successfully built the notification on top ");
            } catch (Exception e) {
                // Errors from the builder or NotificationManager are logged and not rethrown, so
                // the caller never sees them.
                Log.e(TAG, " error in building notification " + e);
            }
        }
    }

    public static void setSnackBar(View layoutView, String text){

        // snackbar is final so the CLOSE listener below can dismiss it. The text view is found by
        // the design library's snackbar_text id so its text can be set to white.
        final Snackbar snackbar = Snackbar.make(layoutView, text, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView txtv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        txtv.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.parseColor("#EF6C00")).setAction("CLOSE", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public static String getMacId(Context context) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String macID = "";
        // A cached value under "macId" is returned at once, without touching Wi-Fi or the
        // database.
        macID = sharedpreferences.getString("macId", null);
        if (macID == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            macID = wInfo.getMacAddress();

            // 02:00:00:00:00:00 is the fixed value Android reports when the real MAC address is
            // hidden, so it is handled like a missing one. The fallback joins the trimmed
            // FULL_NAME of the first registration row with the trimmed token: " ab " and "t1" give
            // "abt1". With no registration row, macID stays null or the placeholder.
            if (macID == null || macID.trim().equals("02:00:00:00:00:00")) {
                Cursor getRegistrationValues = DBUtility.QueryDBGetRegistrationValues(context);
                if (getRegistrationValues.getCount() > 0) {
                    getRegistrationValues.moveToFirst();
                    String emailId = getRegistrationValues.getString(getRegistrationValues.getColumnIndex("FULL_NAME"));
                    String tokenKey = DBUtility.QueryDBGetTokenValue(context);

                    macID = emailId.trim() + tokenKey.trim();
                }
                getRegistrationValues.close();
            }

            // A missing ID or a hidden MAC's placeholder is not kept, so a later call can use the
            // registration.
            if (macID != null && !macID.trim().equals("02:00:00:00:00:00")) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // apply writes to disk asynchronously, but the new value is already in memory for
                // the next getString.
                editor.putString("macId", macID).apply();
            }
        }
        return macID;
    }

//    ***** Runtime Permission Check *****
    public static boolean checkAndRequestPermissions(Context context) {
        int callPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Only CALL_PHONE is checked, although the list and the request code could hold several.
        // context must be an Activity because of the cast below.
        if (callPermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            Log.d("gsk","Need permission");
            ActivityCompat.requestPermissions((Activity) context,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            // false means the system dialog was started. The user's answer arrives later in the
            // Activity's onRequestPermissionsResult with request code 1, not through this return
            // value.
            return false;
        }
        return true;
    }

    public static Drawable setFrescoProgressBarDrawable(Context context) {
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        // Grey300 colours the track and ToolBarBackground the filled part of the bar.
        progressBarDrawable.setBackgroundColor(context.getResources().getColor(R.color.Grey300));
        progressBarDrawable.setColor(context.getResources().getColor(R.color.ToolBarBackground));
        progressBarDrawable.setBarWidth(5);
        return progressBarDrawable;
    }

    public static String moneyFormatter(double price) {
        // FetchData.currencyFormat must be a DecimalFormat for this cast. It is changed in place,
        // so grouping, the prefixes and the two fixed decimals stay set on that shared object for
        // everything else that uses it.
        DecimalFormat fmt = (DecimalFormat) FetchData.currencyFormat;
        String currencySymbol = fmt.getCurrency().getSymbol();

        fmt.setGroupingUsed(true);
        // These prefixes replace the locale's own currency prefix and add a space. With the symbol
        // $ and comma grouping, 1234.5 formats as "$ 1,234.50" and -3 as "-$ 3.00".
        fmt.setPositivePrefix(currencySymbol + " ");
        fmt.setNegativePrefix("-" + currencySymbol + " ");

        fmt.setMinimumFractionDigits(2);
        fmt.setMaximumFractionDigits(2);
        return fmt.format(price);
    }
}
