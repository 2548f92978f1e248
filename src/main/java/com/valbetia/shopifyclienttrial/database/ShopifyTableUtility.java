/*
 * Keeps a local wish list and cart keyed by a product id and variant id pair, stored in the shared
 * DBHelper database. The insert methods first look up the pair and add a row only when none
 * exists, with the matching flag set to 1. The list queries return only rows whose flag is 1. The
 * move methods remove the pair from one table and then insert it into the other through those same
 * helpers. Getters return open cursors that the caller must close, and getWishListProductIds reads
 * ids out of such a cursor. A SQLiteException is caught and logged in each method, and most writes
 * also show a short Toast on the given context.
 */
package com.valbetia.shopifyclienttrial.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ShopifyTableUtility {

    private static String TAG ="ShopifyTableUtility";

    /**
     * Insert the Product and Variant Id of products to wishlist. Insert only when they
     * are not previously added, otherwise do nothing.
     */
    public static void insertToWishList(Context c, long product_id, long variant_id){
        try{
            SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
            // The ids are long values placed directly into the SQL, so no quoting is needed;
            // product 42 with variant 7 gives "PRODUCT_ID=42 AND VARIANT_ID = 7".
            String DB_QUERY_WISH = "SELECT * FROM WISH_LIST_TABLE WHERE PRODUCT_ID="+product_id+" AND "+
                    "VARIANT_ID = "+variant_id;
            Cursor cur = db.rawQuery(DB_QUERY_WISH,null);
            ContentValues contentValues = new ContentValues();
            // A count of 0 means the pair is absent; if it is present nothing changes, so calling
            // this twice still leaves one row.
            if(cur.getCount()==0) {
                contentValues.put("PRODUCT_ID", product_id);
                contentValues.put("VARIANT_ID", variant_id);
                // Setting the flag to 1 is what makes the row appear in getWishData, which filters
                // on WISH_FLAG=1.
                contentValues.put("WISH_FLAG", 1);
                // SQLiteDatabase.insert reports a failed insert by returning -1 rather than
                // throwing, so that failure does not reach the catch below.
                db.insert("WISH_LIST_TABLE",null,contentValues);
                Log.d(TAG, "insertToWishList insert ");

            }
            // The cursor is closed here only when no exception was thrown before this point.
            cur.close();
        }
        catch (SQLiteException e){
            Log.e(TAG, "insertToWishList SQLiteException " + e);
            Toast.makeText(c, "Unable to add product to WishList. Try again.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Insert the Product and Variant Id of products to Cart.
     * For now insert only when they are not previously added, otherwise do nothing.
     */
    public static void insertToCart(Context c, long product_id, long variant_id){
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            String DB_QUERY_CART = "SELECT * FROM CART_LIST_TABLE WHERE PRODUCT_ID="+product_id+" AND "+
                    "VARIANT_ID = "+variant_id;
            Cursor cur = db.rawQuery(DB_QUERY_CART,null);
            ContentValues contentValues = new ContentValues();
            // QUANTITY is not set here, so a new cart row takes the schema default of 1.
            if(cur.getCount()==0) {
                contentValues.put("PRODUCT_ID", product_id);
                contentValues.put("VARIANT_ID", variant_id);
                // CART_FLAG must be 1 for the row to be returned by getCartData.
                contentValues.put("CART_FLAG", 1);
                db.insert("CART_LIST_TABLE",null,contentValues);
                Log.d(TAG, "insertToCart insert ");

            }

            cur.close();
        }
        catch (SQLiteException e){
            Log.e(TAG, "insertToCart SQLiteException " + e);
            Toast.makeText(c, "Unable to add product to Cart. Try again.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Get the total details of wishlist
     */
    public static Cursor getWishData(Context c){
        Cursor cursorWishData=null;
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            // The constant _id column satisfies CursorAdapter's need for an _id column. ID is a
            // unique autoincrement key, so DISTINCT never merges two rows.
            String DB_QUERY_WISH = "SELECT DISTINCT 0 as _id, * FROM WISH_LIST_TABLE WHERE WISH_FLAG=1";
            cursorWishData = db.rawQuery(DB_QUERY_WISH,null);
        }
        catch (SQLiteException e){
            Log.e(TAG, "getWishData SQLiteException " + e);
        }

        // The cursor is returned open, and the caller must close it; the result is null if the
        // query threw.
        return cursorWishData;
    }

    /**
     * Get the total details of cart
     */
    public static Cursor getCartData(Context c){
        Cursor cursorCartData=null;
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            // Adds the same constant _id column and returns only rows with CART_FLAG=1; the caller
            // closes the cursor, and null means the query failed.
            String DB_QUERY_CART = "SELECT 0 as _id, * FROM CART_LIST_TABLE WHERE CART_FLAG=1";
            cursorCartData = db.rawQuery(DB_QUERY_CART,null);
        }
        catch (SQLiteException e){
            Log.e(TAG, "getCartData SQLiteException " + e);
        }

        return cursorCartData;
    }

    /**
     * Query the DB to check whether the particular Product is added to WishList
     */
    public static boolean isAddedToWishList(Context c, long product_id, long variant_id){
        // Stays false when no row matches the pair or when the query throws.
        boolean isAddedToWishList = false;
        try{
            SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
            String DB_QUERY_DETAILS_IS_ADDED = "SELECT * FROM WISH_LIST_TABLE WHERE PRODUCT_ID="+product_id+" AND "+
                    "VARIANT_ID = "+variant_id;

            Cursor cursorIsAddedToWishList = db.rawQuery(DB_QUERY_DETAILS_IS_ADDED, null);

            // An empty result skips the loop and returns false. Otherwise the answer comes from
            // whether the matching row's WISH_FLAG is 1, and insertToWishList never adds a second
            // row for the same pair.
            if(cursorIsAddedToWishList!=null && cursorIsAddedToWishList.getCount()>0) {
                do
                {
                    cursorIsAddedToWishList.moveToFirst();

                    int mDBWishListStatus = cursorIsAddedToWishList.getInt(cursorIsAddedToWishList.getColumnIndex("WISH_FLAG"));

                    if(mDBWishListStatus==1){
                        isAddedToWishList =true;
                    }
                    else{
                        isAddedToWishList = false;
                    }
                    if(isAddedToWishList)
                    {
                        Log.d(TAG, "isAddedToWishList result = "+isAddedToWishList);
                        break;
                    }
                }while(cursorIsAddedToWishList.moveToNext());
            }
            cursorIsAddedToWishList.close();
        }
        catch(SQLiteException e){
            Log.e(TAG, "isAddedToWishList SQLiteException "+e);
        }

        return isAddedToWishList;
    }

    /**
     * Query the DB to check whether the particular Product is added to Cart
     */
    public static boolean isAddedToCart(Context c, long product_id, long variant_id){
        boolean isAddedToCart = false;
        try{
            SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
            String DB_QUERY_DETAILS_IS_ADDED = "SELECT * FROM CART_LIST_TABLE WHERE PRODUCT_ID"+
                    " = "+product_id+" AND VARIANT_ID = "+variant_id;


            Cursor cursorIsAddedToCart = db.rawQuery(DB_QUERY_DETAILS_IS_ADDED, null);

            if(cursorIsAddedToCart!=null && cursorIsAddedToCart.getCount()>0) {
                do
                {
                    cursorIsAddedToCart.moveToFirst();
                    // The result is true only when the flag read by column name equals 1; any
                    // other stored value gives false.
                    int mDBCartStatus = cursorIsAddedToCart.getInt(cursorIsAddedToCart.getColumnIndex("CART_FLAG"));

                    if(mDBCartStatus==1){
                        isAddedToCart =true;
                    }
                    else{
                        isAddedToCart = false;
                    }
                    if(isAddedToCart)
                    {
                        Log.d(TAG, "isAddedToWishList result = "+isAddedToCart);
                        break;
                    }
                }while(cursorIsAddedToCart.moveToNext());
            }
            cursorIsAddedToCart.close();
        }
        catch(SQLiteException e){
            Log.e(TAG, "isAddedToCart SQLiteException "+e);
        }

        return isAddedToCart;
    }


    /*
    removing the existing the item
    * */

    public static void removeFromWishList(Context c, long product_id, long variant_id){
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            // Deletes every row for the pair, whatever its flag; if no row matches, nothing
            // happens and no error is raised.
            db.delete("WISH_LIST_TABLE", "PRODUCT_ID="+product_id+" AND "+
                    "VARIANT_ID = "+variant_id,null);
            Log.d(TAG, "remove the item from wishlist ");

        }
        catch (SQLiteException e){
            Log.e(TAG, "removeFromWishList SQLiteException " + e);
            Toast.makeText(c, "Unable to remove product from Cart. Try again.", Toast.LENGTH_SHORT).show();

        }
    }

    public static void removeFromCart(Context c, long product_id, long variant_id){
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            db.delete("CART_LIST_TABLE", "PRODUCT_ID="+product_id+" AND "+
                    "VARIANT_ID = "+variant_id,null);
            Log.d(TAG, "remove the item from cart ");

        }
        catch (SQLiteException e){
            Log.e(TAG, "removeFromCart SQLiteException " + e);
            Toast.makeText(c, "Unable to remove product from Cart. Try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty the WishList table
     */
    public static void emptyWishList(Context c){
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            // A null where clause deletes every row, and the autoincrement counter keeps counting
            // from its last value.
            db.delete("WISH_LIST_TABLE", null, null);
            Log.d(TAG, "remove the item from cart ");
        }
        catch (SQLiteException e){
            Log.e(TAG, "emptyWishList SQLiteException " + e);
            Toast.makeText(c, "Unable to remove products from WishList. Try again.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Empty the Cart table
     */
    public static void emptyCart(Context c){
        try{
            SQLiteDatabase db =DBHelper.getInstance(c).getWritableDatabase();
            // Deletes every cart row, including the quantities stored on them.
            db.delete("CART_LIST_TABLE", null, null);
            Log.d(TAG, "remove the item from cart ");
        }
        catch (SQLiteException e){
            Log.e(TAG, "removeFromCart SQLiteException " + e);
            Toast.makeText(c, "Unable to remove products from Cart. Try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void moveToWishList(Context c, long product_id, long variant_id){
        try{
            DBHelper.getInstance(c).getWritableDatabase();
            // The cart row is removed first and the wish row added second. If the pair is already
            // wished, insertToWishList skips it and one wish row remains. Both helpers catch their
            // own SQLiteException, so this catch mainly covers the database open on the previous
            // line.
            removeFromCart(c,product_id,variant_id);
            insertToWishList(c,product_id,variant_id);
        }
        catch (SQLiteException e){
            Log.e(TAG, "moveToWishList SQLiteException " + e);
            Toast.makeText(c, "Unable to move product to WishList. Try again.", Toast.LENGTH_SHORT).show();

        }
    }

    public static void moveToCart(Context c, long product_id, long variant_id){
        try{
            DBHelper.getInstance(c).getWritableDatabase();
            removeFromWishList(c, product_id, variant_id);
            // The new cart row starts with quantity 1, because a wish row stores no quantity to
            // carry over.
            insertToCart(c,product_id,variant_id);
        }
        catch (SQLiteException e){
            Log.e(TAG, "moveToCart SQLiteException " + e);
            Toast.makeText(c, "Unable to move product to WishList. Try again.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Update the quantity based on product_id and variant_id.
     * Used only for Cart.
     */
    public static void updateQuantity(Context c, long product_id, long variant_id, int quantity){
        try{
            SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
            ContentValues values = new ContentValues();
            // The value is stored as given, with no bound applied here, on every cart row matching
            // the pair.
            values.put("QUANTITY", quantity);
            db.update("CART_LIST_TABLE",values,
                    "PRODUCT_ID="+product_id+
                            " AND VARIANT_ID = "+variant_id,null);
            Log.d(TAG, "updatedQuantity");
        }
        catch(SQLiteException e) {
            Log.e(TAG, "updateQuantity SQLiteException " + e);
            Toast.makeText(c, "Unable to update the quantity. Try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get Specific Cart Product details
     */
    public static Cursor getSpecificCartData(Context c, long product_id, long variant_id){
        Cursor cursor =null;
        try {
            SQLiteDatabase db = DBHelper.getInstance(c).getWritableDatabase();
            String SPECI_CART_PRODUCT = "SELECT * FROM CART_LIST_TABLE WHERE "
                    +"PRODUCT_ID="+product_id+" AND "
                    +"VARIANT_ID = "+ variant_id;
            cursor = db.rawQuery(SPECI_CART_PRODUCT,null);
            // The cursor is left on the first row so the caller can read columns directly; when no
            // row matches it is empty, so callers should check getCount. The result is null if the
            // query threw.
            cursor.moveToFirst();
        }
        catch (SQLiteException e){
            Log.e(TAG, "removeFromCartWishTable SQLiteException "+e);
        }
        return cursor;
    }


    /**
     * Get all the ProductIds of WishList into a List.
     */
    public static List<Long> getWishListProductIds(Context c,Cursor cursorWishList){
        // Returns an empty list when the cursor has no rows or the read throws.
        List<Long> productIdsList = new ArrayList<>();
        try{

            // an empty cursor has no rows to read
            if(cursorWishList.moveToFirst()) {
                do{
                    // Reads by column name, so the cursor must include PRODUCT_ID, as
                    // getWishData's select-all does. Ids keep cursor order and are not
                    // de-duplicated: rows for products 5, 5 and 9 give [5, 5, 9]. The cursor is
                    // left open after its last row.
                    Long productId = cursorWishList.getLong(cursorWishList.getColumnIndex("PRODUCT_ID"));
                    productIdsList.add(productId);
                }while(cursorWishList.moveToNext());
            }

        }catch (SQLiteException e){
            Log.e(TAG, "getWishListProductIds SQLiteException "+e);
        }
        return productIdsList;
    }
}
