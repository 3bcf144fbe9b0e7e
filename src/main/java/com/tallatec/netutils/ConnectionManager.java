package com.tallatec.netutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 *
 * Utility methods to manage connections to the
 * internet.
 *
 * getNetworkStatus - sets a boolean variable,
 * isConnected. isConnected is true if the device is
 * currently connected to the internet and false otherwise
 */
public class ConnectionManager {

    private static boolean isConnected = false;
    private static String connectionType = "Unavailable";

    public static boolean isNetworkConnected(Context ctx) {
        getNetworkStatus(ctx);
        return isConnected;
    }

    public static String getConnectionType(Context ctx) {
        getNetworkStatus(ctx);
        return connectionType;
    }

    /**
     * Refreshes the statics from the active network; both public getters call this first, so the
     * flag they read reflects the current state.
     */
    private static void getNetworkStatus(Context ctx) {
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cManager.getActiveNetworkInfo();

        if (nInfo != null) {
            // we have a network; save the type name and connection status in statics
            connectionType = nInfo.getTypeName();
            isConnected = nInfo.isConnected();
        } else {
            // no connection
            connectionType = "Unavailable";
            isConnected = false;
        }
    }

    /**
     * Returns the whole response body as text, or an empty string if opening or reading fails, so
     * a failure looks the same as an empty body.
     */
    public static String getJSONStringFromURL(URL url) {
        String responseString = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String curLine = "";
            // readLine drops line terminators, so a multi-line body comes back as one line; JSON
            // still parses, since newlines between its tokens are only whitespace.
            while ((curLine = reader.readLine()) != null) {
                sb.append(curLine);
            }

            responseString = sb.toString();

        } catch(Exception e) {}
        return responseString;
    }

    /**
     * Returns null when the content cannot be read.
     */
    public static Drawable getDrawableFromURL(URL url) {

        try (InputStream is = (InputStream) url.getContent()) {
            Drawable d = Drawable.createFromStream(is, null);
            return d;
        } catch (IOException e) {
        }
        return null;
    }
}
