package com.dalrizo.foracar.appcommon.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * The Class DataBaseUtil.
 */
public class DataBaseUtil {
    
    /** The Constant SELECT. */
    public static final String SELECT = "pickStatus";
    
    /** The Constant EDIT. */
    public static final String EDIT = "edit";
    
    /** The Constant COUNT. */
    public static final String COUNT = "count";
    
    /** The Constant ITEM_ID. */
    public static final String ITEM_ID = "itemId";
    
    /** The Constant SHOP_ID. */
    public static final String SHOP_ID = "shopId";

    /** The Constant TAG. */
    private static final String TAG = "DatabaseUtil";

    /** The m db. */
    private SQLiteDatabase mDb;

    /** The m db helper. */
    private DatabaseHelper mDbHelper;

    /** The Constant CREATE_SHOPCART_TABLE. */
    private static final String CREATE_SHOPCART_TABLE = "create table "
            + "tb_shopcart " + "(" + ITEM_ID + " text  not null, " + SHOP_ID
            + " text not null, " + SELECT + " boolean not null, " + EDIT
            + " boolean , " + COUNT + " integer not null);";

    /**
     * The Class DatabaseHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Instantiates a new database helper.
         * 
         * @param context
         *            the context
         */
        DatabaseHelper(final Context context) {
            // DATABASE_NAME and DATABASE_VERSION are static constants, so they can be used here
            // even though they are declared further down.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
         * .sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i(TAG, "Creating DataBase: " + CREATE_SHOPCART_TABLE);
            // SQLiteOpenHelper runs this only when the database file does not yet exist. It is not
            // rerun after deleteTable drops the table.
            db.execSQL(CREATE_SHOPCART_TABLE);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
         * .sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                final int newVersion) {
            // Only logs. Rows and schema stay as they are, so a change to DATABASE_VERSION alters
            // no table.
            LogUtil.w(TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion);
        }
    }

    /** The m ctx. */
    private final Context mCtx;

    /** The Constant DATABASE_VERSION. */
    private static final int DATABASE_VERSION = 1;

    /** The Constant DATABASE_TABLE. */
    private static final String DATABASE_TABLE = "tb_shopcart";

    /** The Constant DATABASE_NAME. */
    private static final String DATABASE_NAME = "shopcart_database";

    /**
     * Instantiates a new data base util.
     * 
     * @param context
     *            the context
     */
    public DataBaseUtil(Context context) {
        mCtx = context;
    }

    /**
     * Close.
     */
    public void close() {
        // Valid only after open(), otherwise mDbHelper is null. mDb must not be used afterwards.
        mDbHelper.close();
    }

    /**
     * Creates a shop cart item.
     * 
     * @param shopId
     *            the shop id
     * @param itemId
     *            the item id
     * @param count
     *            the count
     * @param select
     *            the select
     * @param edit
     *            the edit
     * @return the long
     */
    public long createShopCartItem(String shopId, String itemId, int count,
            boolean select, boolean edit) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(SHOP_ID, shopId);
        initialValues.put(ITEM_ID, itemId);
        initialValues.put(COUNT, count);
        initialValues.put(SELECT, select);
        initialValues.put(EDIT, edit);
        // Returns the new row id, or -1 if the insert fails. The table has no key or unique
        // constraint, so the same itemId can be inserted twice. Booleans are stored as 1 or 0.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Delete all data.
     */
    public void deleteAllData() {
        // Empties the table but keeps it, unlike deleteTable.
        String sSQL = "DELETE FROM tb_shopcart";
        mDb.execSQL(sSQL);
    }

    /**
     * Delete shop cart item.
     * 
     * @param itemId
     *            the item id
     * @return true, if successful
     */
    public boolean deleteShopCartItem(String itemId) {
        // null cannot be bound, so it is kept as a literal that matches nothing
        String[] whereArgs = itemId == null ? null : new String[] { itemId };
        // Removes every row with this itemId, and returns true if at least one was removed.
        return mDb.delete(DATABASE_TABLE, ITEM_ID + (itemId == null ? "=null" : "=?"), whereArgs) > 0;
    }

    /**
     * Delete table.
     */
    public void deleteTable() {
        String sSQL = "DROP TABLE " + DATABASE_TABLE;
        mDb.execSQL(sSQL);
    }

    /**
     * Fetch all shop cart item.
     * 
     * @return the cursor
     */
    public Cursor fetchAllShopCartItem() {
        // Every row is returned in insertion order, since no ordering is given.
        return mDb.query(DATABASE_TABLE, new String[] { ITEM_ID, SHOP_ID,
                SELECT, EDIT, COUNT }, null, null, null, null, null);
    }

    /**
     * Fetch select shop cart item.
     * 
     * @return the cursor
     */
    public Cursor fetchSelectShopCartItem() {
        // SQLite keeps booleans as integers, so selected rows are matched with 1 and not true.
        return mDb.query(DATABASE_TABLE, new String[] { ITEM_ID, SHOP_ID,
                SELECT, EDIT, COUNT }, SELECT + "=1", null, null, null, null);
    }

    /**
     * Fetch shop cart item.
     * 
     * @param itemId
     *            the item id
     * @return the cursor
     * @throws SQLException
     *             the SQL exception
     */
    public Cursor fetchShopCartItem(String itemId) throws SQLException {
        // null cannot be bound, so it is kept as a literal that matches nothing
        String[] selectionArgs = itemId == null ? null : new String[] { itemId };
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { ITEM_ID,
                SHOP_ID, SELECT, EDIT, COUNT }, ITEM_ID + (itemId == null ? "=null" : "=?"), selectionArgs,
                null, null, null, null);
        if (mCursor != null) {
            // Puts the cursor on the first row, or on none when nothing matched. Callers check
            // getCount or the moveToFirst result before reading. The caller owns the cursor and
            // must close it.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Open.
     * 
     * @return the data base util
     * @throws SQLException
     *             the SQL exception
     */
    public DataBaseUtil open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // This may create the file and call onCreate on the first run. It throws
        // android.database.sqlite.SQLiteException rather than the declared java.sql.SQLException.
        // Every other method needs open() first, because until then mDb and mDbHelper are null.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Update shop cart item.
     * 
     * @param shopId
     *            the shop id
     * @param itemId
     *            the item id
     * @param count
     *            the count
     * @return true, if successful
     */
    public boolean updateShopCartItem(String shopId, String itemId, int count) {
        ContentValues args = new ContentValues();
        args.put(SHOP_ID, shopId);
        args.put(ITEM_ID, itemId);
        args.put(COUNT, count);
        String[] where = { itemId };
        // Updates every row with this itemId. Writing ITEM_ID back keeps it unchanged, and select
        // and edit are left alone. A null itemId cannot be bound here, unlike in the delete and
        // fetch methods.
        return mDb.update(DATABASE_TABLE, args, ITEM_ID + "=?", where) > 0;
    }

    /**
     * Update shop cart item.
     * 
     * @param itemId
     *            the item id
     * @param select
     *            the select
     * @return true, if successful
     */
    public boolean updateShopCartItem(String itemId, boolean select) {
        ContentValues args = new ContentValues();
        args.put(ITEM_ID, itemId);
        args.put(SELECT, select);
        String[] where = { itemId };
        // Only the select flag changes. count, shopId and edit keep their stored values.
        return mDb.update(DATABASE_TABLE, args, ITEM_ID + "=?", where) > 0;
    }
}
