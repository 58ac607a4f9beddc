/*
 * Defines the SQLite file class.db and the table and column names that DM uses to build every
 * statement. onCreate builds the schema only when the file is new. It creates a subject table, a
 * free-trial table, a sale table, and a contract table holding buy, price and viptill per lid. The
 * unique constraints set here are what let DM's REPLACE INTO statements overwrite an existing row
 * instead of adding another one.
 */
package cn.lanbedor.ibst.SJ;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DH extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "class.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onUpgrade and onDowngrade.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String TABLE_CLS = "lanbedor_class";
    public static final String TABLE_FREE = "lanbedor_free";
    public static final String TABLE_SALE = "lanbedor_sale";
    public static final String TABLE_CONTRACT = "lanbedor_contract";
    /**
     * The row key every table gets as an autoincrement integer.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LID = "lid";
    public static final String COLUMN_INTRODUCE = "introduce";
    public static final String COLUMN_INTRODUCE_PIC = "introduce_pic";
    public static final String COLUMN_PIC_URL = "pic_url";
    public static final String COLUMN_PIC_RECOMMEND = "pic_recommend";
    public static final String COLUMN_SINGLEURL = "single_url";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_OPEN = "open";
    public static final String COLUMN_RECOMEND = "recommend";
    public static final String COLUMN_CID = "cid";
    public static final String COLUMN_TYPE_ID = "type_id";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_BUY = "buy";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_VIPTILL = "viptill";

    public DH(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is unique in this table, so REPLACE INTO from DM always adds rows here. age,
        // total and open are text columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CLS + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME + " VARCHAR," +
                COLUMN_LID + " INTEGER," +
                COLUMN_INTRODUCE + " VARCHAR," +
                COLUMN_INTRODUCE_PIC + " VARCHAR," +
                COLUMN_PIC_URL + " VARCHAR," +
                COLUMN_PIC_RECOMMEND + " VARCHAR," +
                COLUMN_SINGLEURL + " VARCHAR," +
                COLUMN_AGE + " VARCHAR," +
                COLUMN_TOTAL + " VARCHAR," +
                COLUMN_OPEN + " VARCHAR," +
                COLUMN_RECOMEND + " INTEGER," +
                COLUMN_TYPE_ID + " INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FREE + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_LID + " INTEGER," +
                COLUMN_CID + " INTEGER," +
                COLUMN_PIC_URL + " VARCHAR," +
                COLUMN_TYPE_ID + " INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SALE + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_LID + " INTEGER," +
                COLUMN_NAME + " VARCHAR," +
                COLUMN_INTRODUCE + " VARCHAR," +
                COLUMN_PIC_URL + " VARCHAR," +
                COLUMN_EXTRA + " VARCHAR," +
                COLUMN_TYPE_ID + " INTEGER)");

        // lid is UNIQUE, so each lid has one contract row; a REPLACE with an existing lid swaps
        // out that row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTRACT + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_LID + " INTEGER UNIQUE," +
                COLUMN_BUY + " INTEGER," +
                COLUMN_PRICE + " INTEGER," +
                COLUMN_VIPTILL + " INTEGER)");

        // (lid, cid) in the free table and (lid, type_id) in the sale table must be unique, so one
        // lid may still appear under several cid or type_id values. These statements lack IF NOT
        // EXISTS and rely on onCreate running only for a new file.
        db.execSQL("CREATE UNIQUE INDEX free_index ON " + TABLE_FREE + "(" + COLUMN_LID + "," + COLUMN_CID + ")");
        db.execSQL("CREATE UNIQUE INDEX sale_index ON " + TABLE_SALE + "(" + COLUMN_LID + "," + COLUMN_TYPE_ID + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Defers to SQLiteOpenHelper, whose default throws when the file's version is higher than
        // DATABASE_VERSION.
        super.onDowngrade(db, oldVersion, newVersion);
    }


}
