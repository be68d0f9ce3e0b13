/*
 * Runs one POST off the main thread, with onStart and the result callbacks on the main thread as
 * AsyncTask provides. A null result from doInBackground signals failure, so being offline and I/O
 * errors both end in onNetworkError, while any body, even an empty one, goes to onResult.
 */
package com.norsadex.footballfanclubs.network;

import android.content.Context;
import android.os.AsyncTask;

import com.norsadex.footballfanclubs.utils.NetworkHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// posts {url, encrypted parameter} and hands the answer's body to the listener
public class ConfigLoader extends AsyncTask<String, Void, String> {
    public interface LoadListener {
        void onStart();

        void onNetworkError();

        void onResult(String result);
    }

    private final Context context;
    private final LoadListener listener;

    public ConfigLoader(Context context, LoadListener listener) {
        // The application context keeps a running task from holding an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... params) {
        // When offline, no request is attempted.
        if (!NetworkHelper.isConnected(context)) {
            return null;
        }
        try {
            // params[0] is the URL and params[1] the body; fewer than two throws
            // ArrayIndexOutOfBoundsException, which the catch does not handle.
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(params[1].getBytes("UTF-8"));
            out.close();
            // The "\\A" delimiter makes the whole stream one token; an HTTP error status makes
            // getInputStream throw, which lands in the catch.
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return body.hasNext() ? body.next() : "";
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            listener.onNetworkError();
        } else {
            listener.onResult(result);
        }
    }
}
