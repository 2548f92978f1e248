package com.valbetia.shopifyclienttrial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All quries for database.
 */
public class DBUtility {
	
	private static final String TAG = "DBUtility";

	/*
	 **************************************************SERVER TABLE QUERIES****************************************************************************************
	 */


	/*
	 * Get Token Value from Registered_User_Information table.
	*/
	public static String QueryDBGetTokenValue(Context c)
	{
		String tokenKey = null;		
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
		// Only the first row is read. Null is returned when the table has no rows.
		Cursor getRegistrationTokenValue = db.rawQuery("SELECT TOKEN FROM REGISTERED_USER_INFORMATION", null);

		if(getRegistrationTokenValue.moveToFirst())
		{
			tokenKey = getRegistrationTokenValue.getString(getRegistrationTokenValue.getColumnIndex("TOKEN"));	
			Log.d(TAG, "tokenKey"+tokenKey);    		     
		}
		getRegistrationTokenValue.close();	
		return tokenKey;
	}


	/**
	 * Get the registration data.
	 *   
	 * @param c
	 * @return
	 */
	public static Cursor QueryDBGetRegistrationValues(Context c)
	{    
		// The caller owns the returned cursor and must close it.
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();		
		Cursor cursor = db.rawQuery("SELECT FULL_NAME, PHONE_NUMBER FROM REGISTERED_USER_INFORMATION", null);
		return cursor;
	}

	/**
	 * Delete Message from Mesages table.
	 * 
	 * @param c
	 * @param msgId
	 */
	public static void QueryDBDeleteMessage(Context c, int msgId)
	{
		try
		{
			SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();			
			// Matches the AUTOINCREMENT ID, not MSG_SYSTEM_ID. An unknown id deletes nothing.
			db.delete("MESSAGES", "ID="+msgId, null);
			Log.d(TAG, "QueryDBDeleteMessage msgId = "+msgId);
		}
		catch(Exception e)
		{
			Log.e(TAG, "QueryDBDeleteMessage while deleting "+e);
		}	

	}

	/*
	 **************************************************SERVER TABLE QUERIES****************************************************************************************
	 */

	
	
	
	
	/*
	 **************************************************MESSAGE TABLE QUERIES****************************************************************************************
	 */
	
	/**
	 * Get the latest Messages, oldest first
	 * @param c
	 * @param limit
	 * @return
	 */
	public static Cursor QueryDBMessage(Context c, int limit) {

		Cursor messagesCursor = null;
		try {
			SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
			
			// The inner query keeps the `limit` newest rows, and the outer query re-sorts them
			// oldest first. With 5 messages and limit 3, the three newest come back, the oldest of
			// the three first. "0 AS _id" supplies the _id column a CursorAdapter needs; every row
			// gets 0. Returns null on SQLiteException; the caller closes the cursor.
			messagesCursor = db.rawQuery("SELECT * FROM (SELECT 0 AS _id, ID, MSG_SYSTEM_ID, SERVER_READ_FLAG, READ_FLAG, DESCRIPTION, DATETIME_SENT FROM MESSAGES " +
					"ORDER BY DATETIME_SENT DESC LIMIT "+limit+") MESSAGE ORDER BY DATETIME_SENT ASC", null);
			
			Log.d("QueryDBMessageCommunity", "Success");
		} catch (SQLiteException e) {
			Log.e(TAG, "QueryDBMessageCommunityList SQLiteException "+e);
		}
		
		return messagesCursor;
	}
	

	/**
	 * Get Count
	 * 
	 * @param c
	 * @return
	 */
	public static int CountnoOfRecordsinMsg(Context c)
	{
		Cursor cursorCountMsg = null;
		int count = -1;		
		try {

			SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
			// The count is the row total. -1 is returned only when the query throws.
			cursorCountMsg = db.rawQuery("SELECT 0 AS _id, READ_FLAG FROM MESSAGES", null);
			
			if(cursorCountMsg!= null){

				count = cursorCountMsg.getCount();

				if(count != -1)
					return count;
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "CountnoOfRecordsinHealthMsg SQLiteException "+e);
		}
		finally
		{
			if (cursorCountMsg != null) 
			{ cursorCountMsg.close(); }
		}
		return -1;
	}

	/**
	 * get the notification count
	 *   
	 * @param msgId
	 * @param c
	 * @return
	 */
	public static int getNotificationCount(int msgId, Context c)
	{    
		int notificationCount=0;
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
		try
		{
			// Returns the number of rows with this MSG_ID, or 0 if the query fails.
			Cursor getNotificationCur = db.rawQuery("SELECT * FROM NOTIFICATION_STATUS WHERE MSG_ID = "+msgId, null);
			getNotificationCur.moveToFirst();
			notificationCount = getNotificationCur.getCount();
			getNotificationCur.close();
		}
		catch(Exception e)
		{
			Log.e(TAG, "NOTIFICATION_STATUS"+e);
		}    
		return notificationCount;
	}
	/**
	 * Update NOTIFICATION_STATUS when notification is received.
	 * 
	 * @param categoryId
	 * @param msgId
	 * @param c
	 */
	public static void UpdateNotification_status(int categoryId, int msgId, Context c, String Notification, String
            detail_notification)
	{
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();    
		try
		{
			// Both texts go inside SQL string literals, so each quote is doubled: it's becomes
			// it''s. A null text throws here; the error is logged and no row is written.
			String Notf = Notification.replace("'", "''");
            String Notf2 = detail_notification.replace("'", "''");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar mCal = Calendar.getInstance();
			String mNewDateTimeString = sdf.format(mCal.getTime());
            db.execSQL("INSERT INTO NOTIFICATION_STATUS(CAT_ID, MSG_ID, NOTIFICATION_TEXT, DETAIL_NOTIFICATION, " +
					"DATETIME_RECVD) VALUES("+categoryId+","+msgId+",'"+Notf+"','"+Notf2+"','" +
					""+mNewDateTimeString+"')");			    		        
		}
		catch(Exception e)
		{
			Log.e(TAG, "NOTIFICATION_STATUS"+e);
		}    	    
	}

	/**
	 * get the Message system ids that are read locally but not yet reported to the server.
	 * @param c
	 * @return
	 */
	public static Cursor QueryDBGetMsgSysId(Context c) {
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();		
		// READ_FLAG 0 means read on the device; SERVER_READ_FLAG 1 means the server hasn't been
		// told yet.
		Cursor cursor = db.rawQuery("SELECT MSG_SYSTEM_ID FROM MESSAGES WHERE SERVER_READ_FLAG = 1 AND READ_FLAG = 0", null);
		return cursor;
	}


	/**
	 * clear the server read flag for the given comma separated message system ids.
	 * @param c
	 * @param msgSysIds
	 */
	public static void UpdateServerReadFlag(Context c, String msgSysIds)
	{
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
		// msgSysIds is placed verbatim in the IN list and must be comma-separated integers such as
		// 11,12. Only rows still marked 1 are changed.
		String ServerReadFlag = "UPDATE MESSAGES SET SERVER_READ_FLAG = 0 WHERE SERVER_READ_FLAG = 1 AND MSG_SYSTEM_ID IN ("+msgSysIds+")";
		Log.d(TAG, "ServerReadFlag = "+ServerReadFlag);
		db.execSQL(ServerReadFlag);
	}

	/**
	 * Count the messages whose read flag is set.
	 * @param c
	 * @return
	 */
	public static int QueryDBGetNoOfUnreadMsg(Context c)
	{
		SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();		
		// New rows default to READ_FLAG 1, so every message starts in this count.
		Cursor cursor = db.rawQuery("SELECT * FROM MESSAGES WHERE READ_FLAG = 1", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/*
	 **************************************************MESSAGE TABLE QUERIES****************************************************************************************
	 */


	
}
