/*
 * Creates the local SQLite schema for cached course data: four tables for courses, free items,
 * sale items and per-lesson purchase records, all built from one shared set of column-name
 * constants. SQLiteOpenHelper calls onCreate only when the class.db file does not yet exist, so
 * schema edits here reach only new databases unless onUpgrade also applies them.
 */
package cn.lanbedor.ibst.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// 表名：课程表
	public static final String TABLE_CLS = "lanbedor_class";
	public static final String TABLE_FREE = "lanbedor_free";
	public static final String TABLE_SALE = "lanbedor_sale";
	public static final String TABLE_CONTRACT = "lanbedor_contract";
	
	/**
	 * These names are shared across tables, so one constant can name a column in several of them,
	 * and no table has every column.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LID = "lid";
	public static final String COLUMN_CID = "cid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_AGE = "age";
	public static final String COLUMN_TOTAL = "total";
	public static final String COLUMN_EXTRA = "extra";
	public static final String COLUMN_OPEN = "open";
	public static final String COLUMN_INTRODUCE = "introduce";
	public static final String COLUMN_INTRODUCE_PIC = "introduce_pic";
	public static final String COLUMN_PIC_URL = "pic_url";
	public static final String COLUMN_PIC_RECOMMEND = "pic_recommend";
	public static final String COLUMN_VIPTILL = "viptill";
	public static final String COLUMN_SINGLEURL = "single_url";
	public static final String COLUMN_RECOMEND = "recommend";
	public static final String COLUMN_TYPE_ID = "type_id";
	
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_BUY = "buy";

	private static final String DATABASE_NAME = "class.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which here leaves
	 * their tables unchanged.
	 */
	private static final int DATABASE_VERSION = 2;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String CREATE_TABLE_CLS = "CREATE TABLE IF NOT EXISTS " + TABLE_CLS
				+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME + " VARCHAR," + COLUMN_LID + " INTEGER,"
				+ COLUMN_INTRODUCE + " VARCHAR," + COLUMN_INTRODUCE_PIC
				+ " VARCHAR," + COLUMN_PIC_URL + " VARCHAR,"
				+ COLUMN_PIC_RECOMMEND + " VARCHAR," + COLUMN_SINGLEURL
				+ " VARCHAR," + COLUMN_AGE + " VARCHAR," + COLUMN_TOTAL
				+ " VARCHAR," + COLUMN_OPEN + " VARCHAR," + COLUMN_RECOMEND
				+ " INTEGER" + "," + COLUMN_TYPE_ID + " INTEGER" + ")";
		
		String CREATE_TABLE_FREE = "CREATE TABLE IF NOT EXISTS " + TABLE_FREE 
				+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_LID + " INTEGER," + COLUMN_CID + " INTEGER,"
				+ COLUMN_PIC_URL + " VARCHAR," + COLUMN_TYPE_ID + " INTEGER"
			+ ")";
		
		String CREATE_TABLE_SALE = "CREATE TABLE IF NOT EXISTS " + TABLE_SALE
				+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_LID + " INTEGER," + COLUMN_NAME + " VARCHAR,"
				+ COLUMN_INTRODUCE + " VARCHAR," + COLUMN_PIC_URL
				+ " VARCHAR," + COLUMN_EXTRA + " VARCHAR," + COLUMN_TYPE_ID
				+ " INTEGER" + ")";
		
		// lid is UNIQUE here, so each lesson has at most one purchase row; a second insert with
		// the same lid violates the constraint.
		String CREATE_TABLE_CONTRACT = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_CONTRACT + "(" + COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_LID
				+ " INTEGER UNIQUE," + COLUMN_BUY + " INTEGER," + COLUMN_PRICE
				+ " INTEGER," + COLUMN_VIPTILL + " INTEGER" + ")";

		// The tables must exist before the indexes below are created on them.
		db.execSQL(CREATE_TABLE_CLS);
		db.execSQL(CREATE_TABLE_FREE);
		db.execSQL(CREATE_TABLE_SALE);
		db.execSQL(CREATE_TABLE_CONTRACT);

		// These make each (lid, cid) pair unique among free rows and each (lid, type_id) pair
		// unique among sale rows; a plain CREATE is enough since onCreate runs once per new
		// database file.
		String SQL_FREE_INDEX = "CREATE UNIQUE INDEX free_index ON " + TABLE_FREE + "("
				+ COLUMN_LID + "," + COLUMN_CID + ")";
		
		String SQL_SALE_INDEX = "CREATE UNIQUE INDEX sale_index ON " + TABLE_SALE + "("
				+ COLUMN_LID + "," + COLUMN_TYPE_ID + ")";
		
		db.execSQL(SQL_FREE_INDEX);
		db.execSQL(SQL_SALE_INDEX);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The default SQLiteOpenHelper behaviour throws SQLiteException, so opening a database
		// stored with a version above 2 fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

}
