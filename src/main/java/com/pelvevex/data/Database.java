/*
 * Keeps name, password and type triples in a private SQLite file, in one DATA table of three text
 * columns. openOrCreateLocalDatabase must run before anything else, since the rest uses the handle
 * it sets; isDataExist() tells a caller whether createTable is still needed, insertData skips
 * exact duplicates and getData searches by substring.
 */
package com.pelvevex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevex.model.AppModel;

import java.util.ArrayList;

public class Database {
    private SQLiteDatabase mLocalDatabase = null;

    public void openOrCreateLocalDatabase(Context context) {
        mLocalDatabase = context.openOrCreateDatabase("explorer.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Any query failure, such as a missing table, becomes false, so true means the table can be
     * read, not that it holds rows.
     */
    public boolean isDataExist() {
        try {
            Cursor mCursor = mLocalDatabase.rawQuery("SELECT * FROM " + "DATA", null);
            mCursor.moveToFirst();
            mCursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getData reads columns by index 0, 1 and 2, so ID, PASSWORD, TYPE must stay in this order.
     */
    public void createTable() {
        String SQL_CREATE_TABLE = "CREATE TABLE " + "DATA";
        SQL_CREATE_TABLE += " (ID TEXT" + " ,";
        SQL_CREATE_TABLE += " PASSWORD TEXT" + " ,";
        SQL_CREATE_TABLE += "TYPE TEXT)";
        mLocalDatabase.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * A row counts as present only when all three columns match exactly; a query exception is
     * swallowed and counts as no match.
     */
    private boolean isDataExist(AppModel appModel) {
        try {
            Cursor mCursor = mLocalDatabase.
                    rawQuery("SELECT * FROM " + "DATA" + " where ID = ?" +
                            " and PASSWORD = ?" +
                            " and TYPE = ?", new String[]{appModel.mName, appModel.mPass, appModel.mType});
            mCursor.moveToFirst();
            if (!mCursor.isAfterLast()) {
                mCursor.close();
                return true;
            }
            mCursor.close();
        } catch (Exception ex) {
        }
        return false;
    }

    public void insertData(AppModel appModel) {
        if (!isDataExist(appModel)) {
            ContentValues cv = new ContentValues();
            cv.put("ID", appModel.mName);
            cv.put("PASSWORD", appModel.mPass);
            cv.put("TYPE", appModel.mType);
            mLocalDatabase.insert("DATA", null, cv);
        }
    }

    public ArrayList<AppModel> getData(String stringSearch) {
        ArrayList<AppModel> mList = new ArrayList<>();
        String queryString = "SELECT * FROM DATA " + " where ID like ? order by ID";
        // The term is wrapped in % wildcards, so an empty term matches every row with a non-null
        // ID.
        Cursor mCursor = mLocalDatabase.rawQuery(queryString, new String[]{"%" + stringSearch + "%"});
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            AppModel ap = new AppModel();
            ap.mName = mCursor.getString(0);
            ap.mPass = mCursor.getString(1);
            ap.mType = mCursor.getString(2);
            mList.add(ap);
            mCursor.moveToNext();
        }
        mCursor.close();
        return mList;
    }

    /**
     * With no where clause every row is removed, but the table itself stays.
     */
    public void deleteTable(String mTable) {
        mLocalDatabase.delete(mTable, null, null);
    }
}
