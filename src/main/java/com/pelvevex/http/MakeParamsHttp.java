/*
 * Builds JSON object strings for HTTP requests from parallel key and value arrays; each public
 * method fixes the key names and makeJson pairs them with values by index.
 */
package com.pelvevex.http;

import com.pelvevex.model.AppModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeParamsHttp {

    /**
     * Joins every mMac with commas into one value, so macs "a" and "b" give {"macs":"a,b"} and an
     * empty list gives an empty string.
     */
    public static String getList(ArrayList<AppModel> mList) {
        StringBuilder mMac = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            mMac.append(mList.get(i).mMac);
            if (i != mList.size() - 1) {
                mMac.append(",");
            }
        }
        return makeJson(new String[]{"macs"}, new String[]{mMac.toString()});
    }

    public static String insertItem(String[] mItem) {
        return makeJson(new String[]{"mac", "name", "pass"}, mItem);
    }

    public static String insertNewItem(String[] mItem) {
        return makeJson(new String[]{"mac", "name", "pass", "long", "lat", "country"}, mItem);
    }

    public static String getPointList(String[] mPoint) {
        return makeJson(new String[]{"long", "lat", "country"}, mPoint);
    }

    /**
     * mValue needs at least mKey.length elements; extra values are ignored.
     */
    private static String makeJson(String[] mKey, String[] mValue) {
        JSONObject mJson = new JSONObject();
        try {
            for (int i = 0; i < mKey.length; i++) {
                mJson.put(mKey[i], mValue[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson.toString();
    }
}
