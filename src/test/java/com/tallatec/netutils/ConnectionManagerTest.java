package com.tallatec.netutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URL;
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
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(ConnectionManager.isNetworkConnected(ctx));
        assertEquals("WIFI", ConnectionManager.getConnectionType(ctx));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectionManager.isNetworkConnected(ctx));
        assertEquals("Unavailable", ConnectionManager.getConnectionType(ctx));
    }

    @Test
    public void urls() throws Exception {
        var png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/json", "[1,\n2,\r\n3]\n".getBytes());
        serve(server, "/png", png.toByteArray());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try { // other paths answer 404
            assertEquals("[1,2,3]", ConnectionManager.getJSONStringFromURL(new URL(base + "/json")));
            assertEquals("", ConnectionManager.getJSONStringFromURL(new URL(base + "/none")));
            assertEquals(3, ConnectionManager.getDrawableFromURL(new URL(base + "/png")).getIntrinsicWidth());
            assertNull(ConnectionManager.getDrawableFromURL(new URL(base + "/none")));
        } finally {
            server.stop(0);
        }
    }

    // not image/*, which the JDK hands to AWT instead of returning the stream
    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }
}
