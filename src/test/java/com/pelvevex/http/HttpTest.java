/*
 * Checks the HTTP helpers: ParseJsonHttp.parseList turns a JSON array into AppModel rows, and
 * MakeParamsHttp builds JSON request bodies from positional arrays and from a list of rows.
 */
package com.pelvevex.http;

import static org.junit.Assert.assertEquals;

import com.pelvevex.model.AppModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class HttpTest {
    @Test
    public void parseListKeepsItemsReadBeforeABadOne() {
        String item = "{\"id\":\"1\",\"mac\":\"m1\",\"name\":\"Net\",\"pass\":\"p\",\"date\":\"d\",\"count\":2,"
                + "\"long\":1.5,\"lat\":2.5,\"country\":\"US\",\"distance\":0.3}";
        // Two of the four entries come back: the first, read in full, and the last, whose name and
        // pass stay null in the model; the mac-only entry and the null are left out.
        ArrayList<AppModel> items = ParseJsonHttp.parseList("[" + item + ",{\"mac\":\"m2\"},null,"
                + "{\"id\":\"2\",\"mac\":\"m3\",\"pass\":\"p\"}]");
        assertEquals(2, items.size());
        assertEquals("m3 null null", items.get(1).mMac + " " + items.get(1).mName + " " + items.get(1).mPass);
        assertEquals("m1 Net 2 1.5 2.5 0.3", items.get(0).mMac + " " + items.get(0).mName + " " + items.get(0).mCount
                + " " + items.get(0).mLong + " " + items.get(0).mLat + " " + items.get(0).mDistance);
        // An array with no closing bracket gives an empty list rather than the one complete item
        // in it.
        assertEquals(0, ParseJsonHttp.parseList("[" + item).size());
    }

    @Test
    public void makeJsonPairsKeysAndValuesByPosition() throws Exception {
        // Values are paired with long, lat and country by position; the fourth value has no key to
        // pair with and is left out, giving three fields.
        JSONObject point = new JSONObject(MakeParamsHttp.getPointList(new String[]{"1.5", "2.5", "US", "extra"}));
        assertEquals("1.5 2.5 US 3", point.get("long") + " " + point.get("lat") + " " + point.get("country") + " " + point.length());
        // A null value drops its key from the body, leaving only mac and pass.
        JSONObject share = new JSONObject(MakeParamsHttp.insertItem(new String[]{"m", null, "p"}));
        assertEquals("m p 2", share.get("mac") + " " + share.get("pass") + " " + share.length());
        AppModel a = new AppModel();
        a.mMac = "a";
        AppModel b = new AppModel();
        b.mMac = "b";
        ArrayList<AppModel> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        // getList joins each row's mMac with commas, in list order, under the key macs.
        assertEquals("a,b", new JSONObject(MakeParamsHttp.getList(list)).get("macs"));
    }
}
