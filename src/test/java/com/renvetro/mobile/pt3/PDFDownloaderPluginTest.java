/*
 * Runs PDFDownloaderPlugin's download action against a local HTTP server. The server records each
 * request's Cookie header and turns the URL's query into a Content-Disposition header. The tests
 * check the cookie sent, the saved file's name and bytes, the view intent started afterwards, and
 * the blockPage, unblockUI and error-callback script. checkActivities makes startActivity fail
 * when no activity handles the intent, so installViewer decides whether the download ends in a
 * viewer or in the error callback.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.RecordingWebView.class)
public class PDFDownloaderPluginTest {

    /**
     * Every successful request receives this body, and tests compare the saved file to these
     * bytes.
     */
    private static final byte[] PDF = "%PDF-1.4 statement".getBytes(StandardCharsets.US_ASCII);

    /**
     * Holds the Cookie header of each request in arrival order; getFirst gives null when a request
     * had none.
     */
    private final List<String> cookies = new ArrayList<>();
    private HttpServer server;
    private Application app;
    private GlobalPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            String name = exchange.getRequestURI().getQuery();
            // No query means no Content-Disposition header. A query starting with "attachment" is
            // sent whole. Anything else becomes "attachment; filename=" plus the decoded query, so
            // %22q.pdf%22 gives filename="q.pdf".
            if (name != null) {
                exchange.getResponseHeaders().add("Content-Disposition", name.startsWith("attachment") ? name : "attachment; filename=" + name);
            }
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(PDF);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // With this on, starting an activity that nothing resolves throws instead of being
        // recorded, which is how withoutAViewerThePageGetsTheErrorCallback reaches the error path.
        shadowOf(app).checkActivities(true);
        activity = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cookies are cleared so one test's session cookie is not sent in the next.
        CookieManager.getInstance().removeAllCookies(null);
        AppHarness.reset();
    }

    private String url(String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pdf" + (query == null ? "" : "?" + query);
    }

    private void download(String url) {
        // The URL is passed as the only element of the argument array.
        AppHarness.exec(activity, "PDFDownloaderPlugin", "download", "[\"" + url + "\"]");
    }

    private File saved(String url) {
        // Downloads, waits for the viewer activity to be started, then returns the file its data
        // URI points to.
        download(url);
        AppHarness.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return new File(shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    private void installViewer() {
        // Registers an activity that accepts ACTION_VIEW of application/pdf on file URIs, so the
        // plugin's view intent resolves.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.PdfActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void downloadsThePdfWithTheSessionCookieAndOpensItInAViewer() throws Exception {
        installViewer();
        CookieManager.getInstance().setCookie(GMPAppUtils.URL_LAUNCH, "JSESSIONID=abc123");

        download(url("statement-0424.pdf"));
        // The download runs off the main thread, so the test waits until the viewer is started.
        AppHarness.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();

        assertEquals(1, AppHarness.jsSent("blockPage()").size());
        assertEquals(1, AppHarness.jsSent("unblockUI()").size());
        // The first request must carry the cookie stored for GMPAppUtils.URL_LAUNCH.
        assertEquals("JSESSIONID=abc123", cookies.get(0));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File saved = new File(view.getData().getPath());
        assertEquals("statement-0424.pdf", saved.getName());
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutAViewerThePageGetsTheErrorCallback() {
        CookieManager.getInstance().setCookie(GMPAppUtils.URL_LAUNCH, "JSESSIONID=abc123");

        download(url("statement.pdf"));

        // With no viewer installed, the test passes once the page gets the error callback.
        AppHarness.await(() -> !AppHarness.jsSent("openPDFInNativeErrorCallback()").isEmpty());
    }

    @Test
    public void theCookieAndTheFileNameComeFromTheirHeaders() throws Exception {
        installViewer();
        CookieManager.getInstance().setCookie(GMPAppUtils.URL_LAUNCH, "lang=es");
        // Two cookies are stored, but only JSESSIONID is expected in the Cookie header.
        CookieManager.getInstance().setCookie(GMPAppUtils.URL_LAUNCH, "JSESSIONID=abc123");

        // The query's parent-directory steps are dropped: the file is saved as evil.pdf in the
        // same directory as the unnamed download.
        File traversal = saved(url("../../evil.pdf"));
        // With no Content-Disposition header, the file name falls back to test.pdf.
        File unnamed = saved(url(null));

        assertEquals("JSESSIONID=abc123", cookies.get(0));
        assertEquals("evil.pdf", traversal.getName());
        assertEquals(traversal.getParentFile(), unnamed.getParentFile());
        assertEquals("test.pdf", unnamed.getName());
        assertTrue(unnamed.isFile());
    }

    @Test
    public void withNoStoredCookieABareOrAQuotedFileNameStillSavesThePdf() throws Exception {
        installViewer();

        // A header with no file name also gives test.pdf, and the quotes around q.pdf are removed;
        // with no cookie stored, both downloads still save.
        assertEquals("test.pdf", saved(url("attachment")).getName());
        assertEquals("q.pdf", saved(url("%22q.pdf%22")).getName());
    }

    @Test
    public void aRefusedOrFailedDownloadUnblocksThePageWithTheErrorCallback() throws Exception {
        CookieManager.getInstance().setCookie(GMPAppUtils.URL_LAUNCH, "JSESSIONID=abc123");
        server.createContext("/gone", exchange -> {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        download(url(null).replace("/pdf", "/gone"));
        AppHarness.await(() -> AppHarness.jsSent("openPDFInNativeErrorCallback()").size() == 1);

        int closed;
        // The port comes from a socket that is closed at once, so the download below finds nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        download("http://127.0.0.1:" + closed + "/pdf");
        AppHarness.await(() -> AppHarness.jsSent("openPDFInNativeErrorCallback()").size() == 2);
        // Each of the two failures unblocks the page once.
        assertEquals(2, AppHarness.jsSent("unblockUI()").size());
    }
}
