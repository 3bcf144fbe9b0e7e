/*
 * Checks ConnectionManager's network status and URL download helpers under Robolectric, without a
 * device or network. The status test drives a shadowed ConnectivityManager's active network. The
 * URL test feeds in-memory bodies through a custom URL handler and counts how many streams get
 * closed.
 */
package com.tallatec.netutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.*;
import java.net.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void networkStatus() {
        var ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The expected "WIFI" type name is written straight into the field, since
        // getConnectionType is checked against it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(ConnectionManager.isNetworkConnected(ctx));
        assertEquals("WIFI", ConnectionManager.getConnectionType(ctx));
        // With no active network, both calls must handle the null, giving false and "Unavailable".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectionManager.isNetworkConnected(ctx));
        assertEquals("Unavailable", ConnectionManager.getConnectionType(ctx));
    }

    @Test
    public void urls() throws Exception {
        var png = new ByteArrayOutputStream();
        // A 3×2 PNG, so the width of 3 checked below shows the image was decoded from these bytes.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        int[] closes = {0};
        // Both "\n" and "\r\n" are stripped, so three lines join into "[1,2,3]".
        assertEquals("[1,2,3]", ConnectionManager.getJSONStringFromURL(url("[1,\n2,\r\n3]\n".getBytes(), closes)));
        // A missing page yields an empty string rather than an exception.
        assertEquals("", ConnectionManager.getJSONStringFromURL(url(null, closes)));
        assertEquals(3, ConnectionManager.getDrawableFromURL(url(png.toByteArray(), closes)).getIntrinsicWidth());
        assertNull(ConnectionManager.getDrawableFromURL(url(null, closes)));
        // Only the two calls with a body open a stream, since the null cases throw first, so 2
        // means each opened stream was closed once.
        assertEquals(2, closes[0]);
    }

    // serves body, or fails as a missing page when it is null, and counts the closed streams
    private static URL url(byte[] body, int[] closes) throws IOException {
        // The "x:" scheme gets this handler, so nothing touches the real network.
        return new URL(null, "x:", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {}
                    public String getContentType() { return "application/octet-stream"; }
                    public InputStream getInputStream() throws IOException {
                        if (body == null) throw new FileNotFoundException();
                        return new ByteArrayInputStream(body) {
                            public void close() { closes[0]++; }
                        };
                    }
                };
            }
        });
    }
}
