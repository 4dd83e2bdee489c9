/*
 * Turns JSON array text into AppModel objects: parseList walks the array and hands each element's
 * text to parseItem, which fills fields in a fixed key order and returns whatever it filled before
 * any failure.
 */
package com.pelvevex.http;

import com.pelvevex.model.AppModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonHttp {
    /**
     * If the outer text fails to parse or memory runs out, the items collected so far are
     * returned, possibly none, instead of throwing.
     */
    public static ArrayList<AppModel> parseList(String mJsonList) {
        ArrayList<AppModel> listResult = new ArrayList<>();
        try {
            JSONArray mArray = new JSONArray(mJsonList);
            for (int i = 0; i < mArray.length(); i++) {
                AppModel mResult = parseItem(mArray.getString(i));
                // getString("id") runs first, so an element failing there leaves mId unset and is
                // dropped, while one failing on a later key keeps its earlier fields and is still
                // added.
                if (mResult.mId != null) {
                    listResult.add(mResult);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return listResult;
    }

    private static AppModel parseItem(String mJsonItem) {
        AppModel mResult = new AppModel();
        try {
            JSONObject mJson = new JSONObject(mJsonItem);
            mResult.mId = mJson.getString("id");
            mResult.mMac = mJson.getString("mac");
            mResult.mName = mJson.getString("name");
            mResult.mPass = mJson.getString("pass");
            mResult.mDate = mJson.getString("date");
            mResult.mCount = mJson.getInt("count");
            mResult.mLong = mJson.getDouble("long");
            mResult.mLat = mJson.getDouble("lat");
            mResult.mCountry = mJson.getString("country");
            if (mJson.has("distance")) {
                mResult.mDistance = mJson.getDouble("distance");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mResult;
    }
}
