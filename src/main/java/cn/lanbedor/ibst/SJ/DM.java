/*
 * Holds one writable handle to class.db and maps the app's beans to and from its tables. The add
 * methods wipe a table and refill it from a downloaded list inside one transaction, while
 * updateBuyInfo merges contract rows by lid. The query methods read rows into new beans and return
 * empty beans or lists when nothing matches. Subject, sale and free rows link to contract rows
 * only through lid, which queryBought joins on and returnBuyInfo looks up. All methods share the
 * db field of the single instance.
 */
package cn.lanbedor.ibst.SJ;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Bean.SubjectList;

import java.util.ArrayList;
import java.util.List;

public class DM {

    private DH helper;
    /**
     * Opened once in the constructor; every method runs its statements on this connection.
     */
    private SQLiteDatabase db;

    /**
     * volatile so that a thread seeing a non-null singleton also sees its constructed fields,
     * which the double-checked init depends on.
     */
    private static volatile DM singleton = null;

    public DM(Context context) {
        helper = new DH(context.getApplicationContext());
        // On first use getWritableDatabase creates the file and runs DH.onCreate, so construction
        // can do disk work.
        db = helper.getWritableDatabase();
    }

    public static DM getInstance() {
        // Passes null, so this only works after init(context) has built the instance; before that,
        // init would call getApplicationContext on null.
        return init(null);
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each building one. Once built, later calls ignore
     * their context.
     */
    public static DM init(Context context) {
        if (singleton == null) {
            synchronized (DM.class) {
                if (singleton == null) {
                    singleton = new DM(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

//专题
    public void addSubjects(List<SubjectList> subjectLists) {
        db.beginTransaction();
        // The delete is inside the transaction, so if any insert throws, endTransaction runs
        // without setTransactionSuccessful and the old subjects come back.
        db.execSQL("delete from " + DH.TABLE_CLS);
        try {
            // Each SubjectList gives its typeId to every Subject it holds, stored as type_id.
            for (SubjectList subjectList : subjectLists) {
                for (Subject subject : subjectList.getCharacters()) {
                    // recommend is stored as 1 or 0; querySubjectByType sorts on it, and the
                    // queries map it back with == 1.
                    db.execSQL("REPLACE INTO " + DH.TABLE_CLS + " (" +
                            DH.COLUMN_NAME + "," +
                            DH.COLUMN_LID + "," +
                            DH.COLUMN_INTRODUCE + "," +
                            DH.COLUMN_INTRODUCE_PIC + "," +
                            DH.COLUMN_PIC_URL + "," +
                            DH.COLUMN_PIC_RECOMMEND + "," +
                            DH.COLUMN_SINGLEURL + "," +
                            DH.COLUMN_AGE + "," +
                            DH.COLUMN_TOTAL + "," +
                            DH.COLUMN_OPEN + "," +
                            DH.COLUMN_RECOMEND + "," +
                            DH.COLUMN_TYPE_ID + ")" +
                            "\nVALUES (?,?,?,?,?,?,?,?,?,?,?,?)",

                            new Object[]{
                                    subject.getName(),
                                    subject.getLid(),
                                    subject.getIntroduce(),
                                    subject.getIntroduce_pic(),
                                    subject.getPic_url(),
                                    subject.getPic_recommend(),
                                    subject.getSingle_url(),
                                    subject.getAge(),
                                    subject.getTotal(),
                                    subject.getOpen(),
                                    subject.isRecommend() ? 1 : 0,
                                    subjectList.getTypeId()
                            });
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is only printed; the caller gets no signal and the table keeps its earlier
            // rows.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

//新上架
    public void addSold(List<SoldList> soldLists) {
        db.beginTransaction();

        // Same wipe-and-refill pattern as addSubjects; a repeated (lid, type_id) in the input
        // replaces the earlier row through sale_index.
        db.execSQL("delete from " + DH.TABLE_SALE);
        try {
            for (SoldList soldList : soldLists) {
                for (Sold sold : soldList.getCharacters()) {
                    db.execSQL("REPLACE INTO " + DH.TABLE_SALE +
                                    "(" + DH.COLUMN_NAME + ", " +
                                    DH.COLUMN_LID + ", " +
                                    DH.COLUMN_INTRODUCE + ", " +
                                    DH.COLUMN_PIC_URL + ", " +
                                    DH.COLUMN_EXTRA + ", " +
                                    DH.COLUMN_TYPE_ID + ") " +
                                    "VALUES(?,?,?,?,?,?)",
                            new Object[]{
                                    sold.getName(),
                                    sold.getLid(),
                                    sold.getIntroduce(),
                                    sold.getPic_url(),
                                    sold.getExtra(),
                                    soldList.getTypeId()});

                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns a new Sold filled from the last matching row, with default fields when nothing
     * matches. One lid can sit under several type_ids, and with no ORDER BY the query does not fix
     * which row comes last. type_id is not copied.
     */
    public Sold querySoldByLid(int lid) {
        Sold sold = new Sold();
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                DH.TABLE_SALE +
                " WHERE " +
                DH.COLUMN_LID +
                " = " + lid, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                sold.setName(cursor.getString(cursor.getColumnIndex(DH.COLUMN_NAME)));
                sold.setIntroduce(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE)));
                sold.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                sold.setPic_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_URL)));
                sold.setExtra(cursor.getString(cursor.getColumnIndex(DH.COLUMN_EXTRA)));
            }
            cursor.close();
        }
        return sold;
    }

//免费体验
    public void addFree(List<Free> frees) {
        db.beginTransaction();

        // Repeated (lid, cid) pairs in frees collapse into one row through free_index, and the
        // later one wins.
        db.execSQL("delete from " + DH.TABLE_FREE);
        try {
            for (Free free : frees) {
                db.execSQL("REPLACE INTO " + DH.TABLE_FREE +
                                "(" + DH.COLUMN_LID + ", " +
                                DH.COLUMN_CID + ", " +
                                DH.COLUMN_PIC_URL + ", " +
                                DH.COLUMN_TYPE_ID + ") " +
                                "VALUES(?,?,?,?)",
                        new Object[]{
                                free.getLid(),
                                free.getCid(),
                                free.getUrl(),
                                free.getTypeId()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every subject row with this lid, whatever its type_id.
     */
    public void deleteSubject(Subject s) {
        db.delete(DH.TABLE_CLS,
                DH.COLUMN_LID + " == ?",
                new String[]{String.valueOf(s.getLid())});
    }

    /**
     * Same last-row-wins rule as querySoldByLid. open and total are stored as text and read with
     * getInt, so SQLite converts them to numbers. type_id is not copied into the Subject.
     */
    public Subject querySubjectByLid(int lid) {
        Subject subject = new Subject();
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                DH.TABLE_CLS +
                " WHERE " +
                DH.COLUMN_LID +
                " = " + lid, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                subject.setName(cursor.getString(cursor.getColumnIndex(DH.COLUMN_NAME)));
                subject.setAge(cursor.getString(cursor.getColumnIndex(DH.COLUMN_AGE)));
                subject.setIntroduce(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE)));
                subject.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                subject.setOpen(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_OPEN)));
                subject.setPic_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_URL)));
                subject.setTotal(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_TOTAL)));
                subject.setSingle_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_SINGLEURL)));
                subject.setIntroduce_pic(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE_PIC)));
                subject.setRecommend(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_RECOMEND)) == 1);
                subject.setPic_recommend(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_RECOMMEND)));
            }
            cursor.close();
        }
        return subject;
    }

    public List<Subject> querySubjectByType(int typeId) {
        List<Subject> subjects = new ArrayList<>();
        // The DESC order puts recommended subjects (1) before the rest; order within each group is
        // not fixed by the query.
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                DH.TABLE_CLS +
                " WHERE " +
                DH.COLUMN_TYPE_ID +
                " = " + typeId + " ORDER BY " + DH.COLUMN_RECOMEND + " DESC", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Subject subject = new Subject();
                subject.setName(cursor.getString(cursor.getColumnIndex(DH.COLUMN_NAME)));
                subject.setAge(cursor.getString(cursor.getColumnIndex(DH.COLUMN_AGE)));
                subject.setIntroduce(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE)));
                subject.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                subject.setOpen(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_OPEN)));
                subject.setPic_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_URL)));
                subject.setTotal(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_TOTAL)));
                subject.setSingle_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_SINGLEURL)));
                subject.setIntroduce_pic(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE_PIC)));
                subject.setRecommend(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_RECOMEND)) == 1);
                subject.setPic_recommend(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_RECOMMEND)));
                subjects.add(subject);
            }
            cursor.close();
        }
        return subjects;
    }

    /**
     * pic_url is read back into the Free's url, mirroring addFree.
     */
    public List<Free> queryFreeByType(int typeId) {
        List<Free> frees = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                DH.TABLE_FREE +
                " WHERE " +
                DH.COLUMN_TYPE_ID +
                " = " + typeId, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Free free = new Free();
                free.setCid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_CID)));
                free.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                free.setTypeId(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_TYPE_ID)));
                free.setUrl(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_URL)));
                frees.add(free);
            }
            cursor.close();
        }
        return frees;
    }

    /**
     * Removes only the sale rows of one type_id and leaves other types in place.
     */
    public void deleteSaleByType(int id) {
        db.execSQL("DELETE FROM " + DH.TABLE_SALE +
                " WHERE " +
                DH.COLUMN_TYPE_ID +
                " = " + id);
    }

    /**
     * No delete comes first, so lids absent from buyInfos keep their old rows. A lid that is
     * present replaces its row through the UNIQUE lid column; REPLACE deletes and re-inserts, so
     * that row gets a new _id.
     */
    public void updateBuyInfo(List<BuyInfo> buyInfos) {
        db.beginTransaction();
        try {
            for (BuyInfo buyInfo : buyInfos) {
                db.execSQL("REPLACE INTO " + DH.TABLE_CONTRACT +
                                "(" + DH.COLUMN_LID + "," +
                                DH.COLUMN_BUY + "," +
                                DH.COLUMN_PRICE + "," +
                                DH.COLUMN_VIPTILL + ") " +
                                "VALUES(?,?,?,?)",
                        new Object[]{buyInfo.getLid(),
                                buyInfo.getBuy(),
                                buyInfo.getPrice(),
                                buyInfo.getViptill()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every contract row, bought or not, in no guaranteed order.
     */
    public ArrayList<BuyInfo> queryBuyInfos() {
        ArrayList<BuyInfo> buyInfos = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DH.TABLE_CONTRACT, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BuyInfo buyInfo = new BuyInfo();
                buyInfo.setPrice(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_PRICE)));
                buyInfo.setBuy(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_BUY)));
                buyInfo.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                // viptill is read with getLong so values beyond int range are kept.
                buyInfo.setViptill(cursor.getLong(cursor.getColumnIndex(DH.COLUMN_VIPTILL)));
                buyInfos.add(buyInfo);
            }
            cursor.close();
        }
        return buyInfos;
    }

    /**
     * Returns the type_id of the last matching subject row, or 0 when no subject row has this lid.
     */
    public int queryTypeByLid(int lid) {
        int id = 0;
        Cursor cursor = db.rawQuery("SELECT " + DH.COLUMN_TYPE_ID + " FROM " + DH.TABLE_CLS +
                " WHERE " + DH.COLUMN_LID + " = " + lid, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex(DH.COLUMN_TYPE_ID));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Lists subjects whose lid has a contract row with buy = 1, so a subject without a contract
     * row never appears. A lid held by several subject rows yields one Subject per row.
     */
    public List<Subject> queryBought() {
        List<Subject> subjects = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " +
                DH.TABLE_CLS + " INNER JOIN  " +
                DH.TABLE_CONTRACT +
                " on " + DH.TABLE_CLS + "." +
                DH.COLUMN_LID + " = " +
                DH.TABLE_CONTRACT + "." +
                DH.COLUMN_LID + ") as t1" +
                " WHERE t1." + DH.COLUMN_BUY + " = " + "1", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Subject subject = new Subject();
                subject.setName(cursor.getString(cursor.getColumnIndex(DH.COLUMN_NAME)));
                subject.setAge(cursor.getString(cursor.getColumnIndex(DH.COLUMN_AGE)));
                subject.setIntroduce(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE)));
                subject.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                subject.setOpen(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_OPEN)));
                subject.setPic_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_URL)));
                subject.setTotal(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_TOTAL)));
                subject.setSingle_url(cursor.getString(cursor.getColumnIndex(DH.COLUMN_SINGLEURL)));
                subject.setIntroduce_pic(cursor.getString(cursor.getColumnIndex(DH.COLUMN_INTRODUCE_PIC)));
                subject.setRecommend(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_RECOMEND)) == 1);
                subject.setPic_recommend(cursor.getString(cursor.getColumnIndex(DH.COLUMN_PIC_RECOMMEND)));
                subjects.add(subject);
            }
            cursor.close();
        }
        return subjects;
    }

    /**
     * Sets buy and viptill to 0 for every bought lid and keeps price, so queryBought is empty
     * afterwards. Each lid is updated on its own, outside any transaction.
     */
    public void clearBuyInfo() {
        Cursor cursor = db.rawQuery("SELECT * FROM " + DH.TABLE_CONTRACT +
                " WHERE " + DH.COLUMN_BUY + " = " + 1, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int lid = cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID));
                ContentValues values = new ContentValues();
                values.put(DH.COLUMN_BUY, 0);
                values.put(DH.COLUMN_VIPTILL, 0);
                db.update(DH.TABLE_CONTRACT, values, "lid=?", new String[]{lid + ""});
            }
            cursor.close();
        }
    }

    /**
     * Returns an empty BuyInfo when lid has no contract row; lid is UNIQUE in that table, so at
     * most one row is read.
     */
    public BuyInfo returnBuyInfo(int lid) {
        BuyInfo buyInfo = new BuyInfo();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DH.TABLE_CONTRACT +
                " WHERE " + DH.COLUMN_LID + " = " + lid, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                buyInfo.setPrice(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_PRICE)));
                buyInfo.setBuy(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_BUY)));
                buyInfo.setLid(cursor.getInt(cursor.getColumnIndex(DH.COLUMN_LID)));
                buyInfo.setViptill(cursor.getLong(cursor.getColumnIndex(DH.COLUMN_VIPTILL)));
            }
            cursor.close();
        }
        return buyInfo;
    }

}
