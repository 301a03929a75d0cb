/*
 * Stores two SQLite tables in the database "alpha". Crop rows hold a name, attachment text and an
 * update date; Price rows hold only the attachment and date. Each table has an insert, a read-all
 * into Crop models and an update by id, and Price rows reuse Crop with the name left unset. Both
 * insert methods close the database after writing, while the reads and updates leave it open.
 * Schema changes go through DATABASE_VERSION, and an upgrade drops and recreates both tables,
 * losing every stored row.
 */
package com.belrania.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrania.model.Crop;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "alpha";
    int version;
    private static final String DB_Name = "alpha";
    private static final String TABLE_CROP = "Crop";
    private static final String TABLE_PRICE = "Price";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String Attachement = "attachement";
    private static final String Date = "updateddate";
    /**
     * Raising this runs onUpgrade on the next open, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names come from the constants above, so the read methods' getColumnIndex lookups
        // match the schema. ids autoincrement, so inserts never supply them.
        db.execSQL("CREATE TABLE " + TABLE_CROP + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT,"
                + Attachement + " TEXT," + Date + " TEXT" + ")");
        db.execSQL("CREATE TABLE " + TABLE_PRICE + "(" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + Attachement + " TEXT," + Date + " TEXT" + ")");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped before onCreate because CREATE TABLE fails on a table that still
        // exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CROP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRICE);
        onCreate(db);
    }
    public boolean insertdata(String Name, String attachement, String Date) {
        boolean result = false;
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put(KEY_NAME, Name);
        values.put(Attachement, attachement);
        values.put(DBHelper.Date, Date);
        // insert returns -1 on failure, and autoincrement ids start at 1, so rowId > 0 means the
        // row was stored.
        long rowId = db.insert(TABLE_CROP, null, values);
        if (rowId > 0)
            result = true;
        db.close();
        return result;
    }
    public boolean insertdataprice(String attachement, String Date) {
        boolean result = false;
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put(Attachement, attachement);
        values.put(DBHelper.Date, Date);
        long rowId = db.insert(TABLE_PRICE, null, values);
        if (rowId > 0)
            result = true;
        db.close();
        return result;
    }
    public List<Crop> getCrop() {
        try (Cursor cursor = this.getReadableDatabase().query(TABLE_CROP,
                    new String[]{KEY_ID,
                            KEY_NAME, Attachement, Date},null, null, null, null, null)) {
            List<Crop> dataModelList = new ArrayList<>();
                    /*READING of Data From The Database*/
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Crop model = new Crop();
                    // ids are read as strings, so id 3 becomes "3", the same form the update
                    // methods bind for KEY_ID.
                    model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    model.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    model.setAttachement(cursor.getString(cursor.getColumnIndex(Attachement)));
                    model.setUpdateddate(cursor.getString(cursor.getColumnIndex(Date)));
                    dataModelList.add(model);
                    cursor.moveToNext();
                }
            }
            return dataModelList;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<Crop> getPrice(){
        try (Cursor cursor = this.getReadableDatabase().query(TABLE_PRICE,new String[]{KEY_ID, Attachement, Date},
                    null, null, null, null, null)) {
            List<Crop> dataModelList = new ArrayList<>();
                    /*READING of Data From The Database*/
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Crop model = new Crop();
                    // The Price table has no name column, so the model's name stays at its
                    // default.
                    model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    model.setAttachement(cursor.getString(cursor.getColumnIndex(Attachement)));
                    model.setUpdateddate(cursor.getString(cursor.getColumnIndex(Date)));
                    dataModelList.add(model);
                    cursor.moveToNext();
                }
            }
            return dataModelList;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /*UPDATING a single row in the table*/
    public boolean updatedetails(String id,String Name, String attachement, String Date) {
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            values.put(KEY_NAME, Name);
            values.put(Attachement, attachement);
            values.put(DBHelper.Date, Date);
            // Matches rows by id and returns true only if at least one changed. An unknown id and
            // any exception both give false. Passing null for a value writes NULL into that
            // column.
            long rowAffected = db.update(TABLE_CROP, values, KEY_ID+"=?", new String[]{id});
            if (rowAffected > 0) return true;
        }
        catch (Exception e){
            return false;
        }
        return false;
    }
    public boolean updatedetailsprice(String id, String attachement, String Date) {
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            values.put(Attachement, attachement);
            values.put(DBHelper.Date, Date);
            // Follows the same contract as updatedetails, applied to the Price table without a
            // name column.
            long rowAffected = db.update(TABLE_PRICE, values, KEY_ID+"=?", new String[]{id});
            if (rowAffected > 0) return true;
        }
        catch (Exception e){
            return false;
        }
        return false;
    }
}
