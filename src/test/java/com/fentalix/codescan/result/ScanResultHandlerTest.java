/*
 * Robolectric tests of ScanResultHandler against a StubServer that is started before each test and
 * stopped after it. Listener callbacks are logged as strings in events, so the assertions check
 * both their order and their content. The tests cover product lookup by barcode, how scanned text
 * is sorted into result types carried on the started Intent, and downloading an apk, then
 * installing it.
 */
package com.fentalix.codescan.result;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fentalix.stubs.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanResultHandlerTest {
    private StubServer server;
    private Application app;
    private final List<String> events = new ArrayList<String>();
    private final ResultListener listener = new ResultListener() {
        public void onResult(String result) { events.add("result " + result); }
        public void onFailed() { events.add("failed"); }
        public void onProgress(int progress) { events.add("progress"); }
    };

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchByBarcodeGivesProductJsonNullForUnknownAndFailsWithoutServer() {
        ScanResultHandler handler = new ScanResultHandler(app);
        handler.searchByBarcode("6901234567892", listener);
        // The result is read right after the call, so the lookup must have completed before
        // searchByBarcode returned.
        assertTrue(events.get(0).startsWith("result {\"status\":0"));
        assertTrue(events.get(0).contains("Green tea"));
        handler.searchByBarcode("1234567890128", listener);
        assertEquals("result null", events.get(1));
        handler.searchByBarcode("4006381333931", listener); // the server answers with a page, not JSON
        assertEquals("failed", events.get(2));
        server.stop();
        handler.searchByBarcode("6901234567892", listener);
        // Once the server is stopped, the barcode that succeeded earlier fails too; subList(2,
        // ...) holds exactly both failures.
        assertEquals("[failed, failed]", events.subList(2, events.size()).toString());
    }

    private Intent scan(String text, BarcodeFormat format) {
        // A real started Activity is needed so that the Intent it launches can be read back from
        // its shadow.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get(); // the scanning screen
        new ScanResultHandler(scanner).handleScanResult(new Result(text, null, null, format), Activity.class);
        // Every scan must start an activity carrying the scanned text as the result extra; the
        // cases differ only in the type extra.
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(text, intent.getStringExtra("result"));
        return intent;
    }

    @Test
    public void handleScanResultSortsTextLinksAndGoods() {
        assertEquals("simple_text", scan("hello", BarcodeFormat.QR_CODE).getStringExtra("type"));
        assertEquals("web", scan(server.base() + "/qr/page.html", BarcodeFormat.QR_CODE).getStringExtra("type"));
        assertEquals("down_progress", scan(server.base() + "/qr/file.bin", BarcodeFormat.QR_CODE).getStringExtra("type"));
        assertEquals("goods_info", scan("6901234567892", BarcodeFormat.EAN_13).getStringExtra("type"));
        scan("http:no-host", BarcodeFormat.QR_CODE); // a link without a host still opens the result screen
    }

    @Test
    public void openOrDownloadAppDownloadsApkThenInstallsIt() {
        ScanResultHandler handler = new ScanResultHandler(app);
        String url = server.base() + "/ads/app.apk";
        handler.openOrDownloadApp(url, listener);
        // The first call reports progress, ends with result success and starts no activity.
        assertTrue(events.contains("progress"));
        assertEquals("result success", events.get(events.size() - 1));
        assertNull(shadowOf(app).getNextStartedActivity());

        handler.openOrDownloadApp(url, listener);
        // The second call for the same url starts an activity of the apk mime type, which the
        // first call did not.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }
}
