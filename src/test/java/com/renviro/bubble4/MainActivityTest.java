/*
 * Robolectric tests drive MainActivity's start-up, resume and private static entry points on the
 * JVM. A local HttpServer, rebuilt for each test, stands in for remote hosts: its handler records
 * each request and the tests read it back from a blocking queue. The private static methods and
 * fields are reached by reflection, and ad callbacks are fired by hand through their listeners.
 * The FileUtil and NetUtil tests rely on the context that MainActivity sets at start.
 */
package com.renviro.bubble4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.engine.FileUtil;
import com.engine.XEngine;
import com.engine.network.NetUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HttpServer server;
    /**
     * Filled by the server's handler thread and drained by the test thread; the blocking queue
     * lets poll wait for asynchronous posts.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so every test starts with
        // start-up already done.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Records "METHOD path body"; /json answers a JSON object, any other path plain text.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String request = exchange.getRequestMethod() + " " + path + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = (path.equals("/json") ? "{\"a\":1}" : "not json").getBytes(StandardCharsets.UTF_8);
            // The length is fixed before the body is written, and sendResponseHeaders must come
            // first.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The request is recorded only after the response is sent, so once a test sees an
            // entry, the exchange has finished.
            received.add(request);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The click test sets these JVM-wide proxy properties; clearing them keeps them from
        // leaking into later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String url(String path) {
        // Uses the bound port, since port 0 was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Calls a private static JNI entry point as the native game does. */
    private static Object call(String name, Object... args) throws Exception {
        // Matches by name and argument count only, taking the first hit in getDeclaredMethods
        // order, so overloads with equal counts are ambiguous. The null receiver works only for
        // static methods, and boxed arguments such as true are unboxed by invoke.
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object field(String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        // get(null) reads static fields only.
        return f.get(null);
    }

    private List<Intent> shortcutBroadcasts() {
        // Robolectric's shadow application keeps every broadcast sent, so the shortcut intents can
        // be counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void startSetsUpEngineAdsAndShortcutOnce() throws Exception {
        assertSame(activity, XEngine.getContext());
        AdView adview = (AdView) field("adview");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, adview.getParent());
        assertEquals(View.GONE, adview.getVisibility());
        // getADHeight returns an int, which invoke boxes as an Integer.
        assertTrue((Integer) call("getADHeight") > 0);
        assertNotNull(field("mTextInterstitial"));
        assertNotNull(field("mVideoInterstitial"));

        assertEquals(1, shortcutBroadcasts().size());
        assertEquals("bubble4", shortcutBroadcasts().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // A second activity instance must not broadcast the shortcut again, so the count stays at
        // 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void resumeHidesSystemUiAndBannerShowsAndHides() throws Exception {
        AdView adview = (AdView) field("adview");
        // Clearing the flags first proves that resume set them.
        adview.setSystemUiVisibility(0);
        controller.pause().resume();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking ignores any other flags that resume may add.
        assertEquals(flags, adview.getSystemUiVisibility() & flags);

        call("showBannerAd", true);
        assertEquals(View.VISIBLE, adview.getVisibility());
        call("showBannerAd", false);
        assertEquals(View.GONE, adview.getVisibility());
    }

    @Test
    public void interstitialReadyFollowsLoadResults() throws Exception {
        InterstitialAd text = (InterstitialAd) field("mTextInterstitial");
        assertEquals(false, call("isTextInterstitialADReady"));
        // The listeners are fired by hand, so readiness is checked against each load result: a
        // load makes it true and a failure (error code 0) makes it false again.
        text.getAdListener().onAdLoaded();
        assertEquals(true, call("isTextInterstitialADReady"));
        text.getAdListener().onAdFailedToLoad(0);
        assertEquals(false, call("isTextInterstitialADReady"));
    }

    @Test
    public void clickReportsPostEventAndSceneToStatsUrl() throws Exception {
        // The stats host does not resolve here: the proxy settings send its requests to the test server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String[][] kinds = {{"Text", "a scene"}, {"Video", "another scene"}};
        for (String[] kind : kinds) {
            // The scene passed at show time must appear in the report sent on the click.
            call("show" + kind[0] + "InterstitialAD", kind[1]);
            ((InterstitialAd) field("m" + kind[0] + "Interstitial")).getAdListener().onAdLeftApplication();
            // The post is asynchronous, so poll waits up to ten seconds; null means nothing
            // arrived.
            String request = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            // The request is passed as the assertion message so a failure prints it; "{" shows the
            // body is a JSON object.
            assertTrue(request, request.startsWith("POST /report {"));
            assertTrue(request, request.contains("\"event\":\"" + kind[0] + "InterstitialClicked\""));
            assertTrue(request, request.contains("\"scene\":\"" + kind[1] + "\""));
        }
    }

    @Test
    public void postDataPostsTheData() throws Exception {
        call("postData", url("/post"), "score=10");
        // The body must arrive byte for byte, with no encoding added.
        assertEquals("POST /post score=10", received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void exitDialogConfirmFinishes() throws Exception {
        call("showExitDialog2");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit Game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything still queued on the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uuidIsNewAtEachCall() throws Exception {
        String first = (String) call("getUUID");
        // Round-tripping through UUID.fromString checks for the canonical lower-case form.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, call("getUUID"));
    }

    @Test
    public void renameFileMovesExistingFileOnly() throws Exception {
        File dir = Files.createTempDirectory("rename").toFile();
        File src = new File(dir, "a");
        File dst = new File(dir, "b");
        assertTrue(src.createNewFile());
        assertEquals(true, call("renameFile", src.getPath(), dst.getPath()));
        assertTrue(dst.exists() && !src.exists());
        // Fails once the source is gone.
        assertEquals(false, call("renameFile", src.getPath(), dst.getPath()));
        // Fails when the target's parent folder does not exist, and the source is left in place.
        assertEquals(false, call("renameFile", dst.getPath(), new File(dir, "missing/c").getPath()));
        assertTrue(dst.exists());
    }

    @Test
    public void fileUtilReadsAssetsAndResourceIds() {
        // sample.txt is a six-byte test asset.
        assertTrue(FileUtil.isFileExistsAssets("sample.txt"));
        assertEquals(6, FileUtil.getFileSizeFromAssets("sample.txt"));
        assertFalse(FileUtil.isFileExistsAssets("missing.txt"));
        // A missing asset gives size 0 rather than an exception.
        assertEquals(0, FileUtil.getFileSizeFromAssets("missing.txt"));
        assertEquals(R.drawable.icon, FileUtil.getResId("icon", R.drawable.class));
        // An unknown resource name gives -1.
        assertEquals(-1, FileUtil.getResId("missing", R.drawable.class));
    }

    @Test
    public void networkIsAvailableOnlyWithConnectedWifi() {
        // The shadow connectivity manager lets the test switch the Wi-Fi state without a device.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.isNetworkAvailable());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetUtil.isNetworkAvailable());
    }

    @Test
    public void downloadsReturnBodyOrNull() throws Exception {
        assertEquals("not json", new String(NetUtil.downloadFile(url("/file")), StandardCharsets.UTF_8));
        // Port 1 refuses connections, so the download fails and gives null.
        assertNull(NetUtil.downloadFile("http://127.0.0.1:1/unreachable"));
        assertEquals(1, NetUtil.downloadFileToJson(url("/json")).getInt("a"));
        // A body that is not JSON gives null rather than throwing.
        assertNull(NetUtil.downloadFileToJson(url("/file")));
    }
}
