/*
 * Runs one HTTP request per instance and reports the result as an event rather than a return
 * value, so callers receive it in MainActivity.eventCompleted. doInBackground writes mParams as a
 * UTF-8 body and reads the whole reply. Any exception gives the fallback, including the one
 * getInputStream throws for an error status. onPostExecute then sends exactly one event either
 * way.
 */
package com.pelvevex.http;

import android.os.AsyncTask;

import com.pelvevex.libs.utils.InterfaceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends params as the request body off the main thread, then hands the reply body to
 * InterfaceUtils.sendEvent under eventName on the main thread. A failed request hands on "[]".
 */
public class RequestTaskHttp extends AsyncTask<Void, Void, String> {
    private String mEventName;
    private String mMethod;
    private String mUrl;
    private String mParams;

    public RequestTaskHttp(String eventName, String method, String url, String params) {
        mEventName = eventName;
        mMethod = method;
        mUrl = url;
        mParams = params;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mMethod);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A timeout raises an exception, which ends in the fallback reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Required before getOutputStream can be used to write the body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(mParams.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream; the loop also stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "[]";
        }
    }

    @Override
    protected void onPostExecute(String reply) {
        // Runs on the main thread, so listeners may touch views; the body arrives as param[0].
        InterfaceUtils.sendEvent(mEventName, new String[]{reply});
    }
}
