/*
 * Tests AdvAdapter.loadImage against a local HTTP server and the package manager. The slow image
 * is served after a delay, so the test can check that a later request on the same view wins.
 * Images are told apart only by their width: 3, 5 and 7 pixels. A final request with the SDK's
 * package prefix shows an installed app's icon.
 */
package com.meldabex.adv.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.dalrira.adv.AdvAdapter;
import com.meldabex.adv.TestHost;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdvAdapter.loadImage puts a placeholder, then the image served over HTTP, and an
 * installed package's icon for a Package:// URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    /**
     * A blank square PNG; only its size matters here.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int shownWidth(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A fade from placeholder to image shows the image as layer 1, so that layer is read; -1
        // means no bitmap is shown.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void placeholderThenLatestImageThenPackageIcon() throws Exception {
        TestHost host = TestHost.start(null);
        final byte[] slow = png(3);
        final byte[] fast = png(5);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/slow.png") ? slow : fast;
            if (body == slow) {
                try {
                    // The slow image answers 500 ms late, after the fast request has been issued.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        ImageView view = new ImageView(host.context());
        AdvAdapter.getInstance().loadImage(base + "/slow.png", view, android.R.drawable.ic_delete);
        int placeholderWidth = host.context().getDrawable(android.R.drawable.ic_delete).getIntrinsicWidth();
        // Checked right after the call, without running the looper, so the placeholder must be set
        // synchronously.
        assertEquals(placeholderWidth, view.getDrawable().getIntrinsicWidth());
        // a later request on the same view wins, though the first answers last
        AdvAdapter.getInstance().loadImage(base + "/fast.png", view, android.R.drawable.ic_delete);
        assertTrue(TestHost.waitFor(() -> shownWidth(view) == 5));
        // One second covers the slow image's 500 ms delay, so its late answer has arrived and must
        // not replace the 5-pixel image.
        TestHost.settle(1000);
        assertEquals(5, shownWidth(view));

        // A 7-pixel icon for this app's own package, so the package request has something to load.
        shadowOf(host.context().getPackageManager()).setApplicationIcon(host.context().getPackageName(),
                new BitmapDrawable(host.context().getResources(), Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888)));
        ImageView icon = new ImageView(host.context());
        // The URI is the SDK's package prefix followed by the package name; 0 is passed as the
        // placeholder resource.
        AdvAdapter.getInstance().loadImage(AdvAdapter.getInstance().getEnhancedNetworkPackage()
                + host.context().getPackageName(), icon, 0);
        assertTrue(TestHost.waitFor(() -> shownWidth(icon) == 7));
        server.stop(0);
    }
}
