/*
 * Process-wide state shared by activities and fragments: the last scan list and the history
 * database. initData must run before any use of mDatabase; it opens the database and creates its
 * table only when isDataExist reports none.
 */
package com.pelvevex.util;

import android.content.Context;

import com.pelvevex.data.Database;
import com.pelvevex.model.AppModel;

import java.util.ArrayList;

public class Globals {
    /**
     * The last scan's networks; null until the first scan arrives.
     */
    public static ArrayList<AppModel> mWifiManager;
    public static Database mDatabase;

    public static void initData(Context context) {
        mDatabase = new Database();
        mDatabase.openOrCreateLocalDatabase(context);
        if (!mDatabase.isDataExist()) {
            mDatabase.createTable();
        }
    }
}
