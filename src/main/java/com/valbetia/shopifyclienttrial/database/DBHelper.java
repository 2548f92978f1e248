/*
 * Sets up the app's single local SQLite database and hands out one shared helper for it.
 * getInstance builds the helper once from the application context, and every query class opens the
 * database through it. When no schema exists yet, onCreate runs createDatabase. That step builds
 * five tables in a fixed order, seeds one welcome message and then records a preference flag. Each
 * table builder catches and logs its own exception, so one failed table does not stop the later
 * ones or the flag. onUpgrade passes the stored version to UpdateDb, which picks the upgrade
 * steps.
 */
package com.valbetia.shopifyclienttrial.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.shopifyclienttrial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Single SQLiteOpenHelper for "shopifyTrialDB". The first open builds the message, notification,
 * wish list, cart and registration tables, then sets the "databaseCreated" preference.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Set once inside the synchronized getInstance and then reused for the rest of the process, so
     * all callers share one helper and one open database.
     */
    private static DBHelper sInstance;
	private static String dbName = "shopifyTrialDB";
    public static final int version = 1;
	private static final String TAG = "DBHelper";
    /**
     * Holds the application context passed in by getInstance; it is used for the preference flag
     * and for the app name in the welcome message.
     */
    private Context currentContext;
    public String DBPath;

    private DBHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file to decide whether
        // to call onCreate or onUpgrade.
        super(context, dbName, null, version);
        currentContext = context;
		Log.d(TAG, "check dbhelper");
    }
	
	/**
     * Returns the single shared helper, created on first use with the application context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // Because the instance is static and outlives any screen, the application context is
            // stored instead of whatever context the caller passed.
            sInstance = new DBHelper(context.getApplicationContext());
        }

        return sInstance;
    }
 
    @Override
    public void onCreate(SQLiteDatabase newDB) {
    	// SQLiteOpenHelper calls this only when the database has no schema yet, on the first
    	// getWritableDatabase or getReadableDatabase.
    	createDatabase(newDB);
		Log.d(TAG, "db create successful");
    }
 
	/**
     * Upgrade the Application Table if DB Version are changed
     */
    @Override
    public void onUpgrade(SQLiteDatabase newDB, int oldVersion, int newVersion) {
        Log.d(TAG, "db upgrade successful");
        Log.d(TAG, "version old: " + oldVersion);
        Log.d(TAG, "version new: " + newVersion);
        // oldVersion is the version stored in the file, and UpdateDb uses it to select which
        // upgrade steps to run.
        UpdateDb(oldVersion, newDB); 
    }


	/**
	 * Updating Database table when DB Version are changed.
	 * @param oldVersion
	 * @param db
	 */
    public void UpdateDb(int oldVersion, SQLiteDatabase db) {
        // Only a stored version of 1 matches a case; any other value runs no upgrade step.
        switch (oldVersion) { 
            case 1 : UpgradeDBVersion0To1(db);                  
        }
    }

    private void UpgradeDBVersion0To1(SQLiteDatabase db) {
        //CHANGES GOES HERE 
    }
    
    private void checkDatabase() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(currentContext);
		// apply writes the flag asynchronously. It is written after all table builders have
		// returned, whether or not each of them succeeded.
		preference.edit().putBoolean("databaseCreated", true).apply();
	}

	private void Create_Notification_Status_Table(SQLiteDatabase newDB){
		try {
		// IF NOT EXISTS turns a repeated run into a no-op instead of an error; SQLite ignores the
		// (3) width in INT(3).
		newDB.execSQL("CREATE TABLE IF NOT EXISTS NOTIFICATION_STATUS(CAT_ID INT(3), " +
				"MSG_ID INT, NOTIFICATION_TEXT VARCHAR, DETAIL_NOTIFICATION VARCHAR, " +
				"DATETIME_RECVD DATETIME);");			
        Log.d(TAG, "createNotificationStatusTable created");
		} catch (Exception e) {
            Log.e(TAG, "createNotificationStatusTable not created"+e);
        }
	}

	/*
	 ********* MSG_SYSTEM_ID 11 is the Welcome Message *********
	*/
	public void Create_Message_Table(SQLiteDatabase newDB){
        try {
            // A zero-padded year-first format makes text order match time order, which the message
            // queries depend on when they sort by DATETIME_SENT.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar mCal = Calendar.getInstance();
            String mNewDateTimeString = sdf.format(mCal.getTime());
            // The app name is placed inside the seeded text, giving "Welcome to <app name> app.".
            // That row is stored with READ_FLAG and SERVER_READ_FLAG at their default of 1.
            String Welcome_Message_Text = currentContext.getResources().getString(R.string.app_name);
            //CREATE MESSAGE TABLE
            newDB.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "MSG_SYSTEM_ID INT, READ_FLAG INT(1) DEFAULT 1, DESCRIPTION VARCHAR, " +
                    "DATETIME_SENT DATETIME, SERVER_READ_FLAG INT(1) DEFAULT 1);");
            //INSERT WELCOME MESSAGE
            newDB.execSQL("INSERT INTO MESSAGES(MSG_SYSTEM_ID, DESCRIPTION, DATETIME_SENT) VALUES(11, 'Welcome to "+Welcome_Message_Text+" app.', " +
                    "'" + mNewDateTimeString + "')");

            Log.d(TAG, "createMessageTable created");
        } catch (Exception e) {
            Log.e(TAG, "createMessageTable not created"+e);
        }
	}
	private void Create_wish_list_details_table(SQLiteDatabase newDB)
    {
        try {
            // There is no unique constraint on the product and variant pair; only the existence
            // check in insertToWishList prevents a second row. WISH_FLAG defaults to 0, so a row
            // is only listed once it is set to 1.
            String CREATE_TABLE_DETAILS_WISH_LIST = "CREATE TABLE IF NOT EXISTS " +
                    "WISH_LIST_TABLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    "PRODUCT_ID INTEGER, "
                    +"VARIANT_ID INTEGER, "
                    +"WISH_FLAG INT DEFAULT 0" +");";
            newDB.execSQL(CREATE_TABLE_DETAILS_WISH_LIST);
            Log.d(TAG, "CART_WISH_LIST_TABLE table successfully created ");
        } catch (Exception e) {
            //If exception occurs
            Log.e(TAG, "CART_WISH_LIST_TABLE table not successfully created "+e);
        }
    }

	private void Create_Registered_User_Information_Table(SQLiteDatabase newDB){
		try {
		newDB.execSQL("CREATE TABLE IF NOT EXISTS REGISTERED_USER_INFORMATION(FULL_NAME VARCHAR, " +
				"PHONE_NUMBER VARCHAR, TOKEN VARCHAR);");
        Log.d(TAG, "createRegisteredUserInformationTable created");
		} catch (Exception e) {
            Log.e(TAG, "createRegisteredUserInformationTable not created"+e);
        }
	}

	private void Create_cart_list_details_table(SQLiteDatabase newDB)
	{
		try {
			// QUANTITY defaults to 1, so every cart row inserted without an explicit quantity
			// starts with one unit.
			String CREATE_TABLE_DETAILS_CART_LIST = "CREATE TABLE IF NOT EXISTS " +
					"CART_LIST_TABLE (ID" +
					" INTEGER PRIMARY KEY AUTOINCREMENT, "+ "PRODUCT_ID INTEGER, "
					+"VARIANT_ID INTEGER, "
					+"CART_FLAG INT DEFAULT 0, "
					+"QUANTITY INT DEFAULT 1" +");";
			newDB.execSQL(CREATE_TABLE_DETAILS_CART_LIST);
			Log.d(TAG, "CART_WISH_LIST_TABLE table successfully created ");
		} catch (Exception e) {
			//If exception occurs
			Log.e(TAG, "CART_WISH_LIST_TABLE table not successfully created "+e);
		}
	}



    /**
     * The tables are built in a fixed order and checkDatabase runs last, so the flag is set only
     * after every table builder has been attempted.
     */
    private void createDatabase(SQLiteDatabase newDB) {
        Create_Message_Table(newDB);
		Create_Notification_Status_Table(newDB);
		Create_wish_list_details_table(newDB);
		Create_cart_list_details_table(newDB);
		Create_Registered_User_Information_Table(newDB);
		checkDatabase();
	}
}
