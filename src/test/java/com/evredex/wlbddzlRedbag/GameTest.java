/*
 * Runs MainActivity against the test's GameServer. It checks start-up from the server's settings,
 * the WebView client's handling of local resources, links and load errors, the back key, focus
 * changes and the page's local-data jobs, and shutdown. Analytics calls are read back from the
 * UMGameAgent log tag, and answers to the page from the WebView's last loaded URL.
 */
package com.evredex.wlbddzlRedbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** The game screen that MainActivity runs. */
public class GameTest extends GameTestBase
{
    /**
     * The messages logged under UMGameAgent, in the order they were logged.
     */
    private static List<String> analytics()
    {
        return ShadowLog.getLogsForTag("UMGameAgent").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * The smallest WebResourceRequest that the client's hooks read: a GET for url that is not the
     * main frame, not a redirect, has no gesture and carries no headers.
     */
    private static WebResourceRequest request(final String url)
    {
        return new WebResourceRequest()
        {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startLoadsTheGamePageFromTheSettings()
    {
        startGame();
        // The settings' url has replaced the one given to startGame. The regex lets openid, photo
        // and nickname be empty but requires v and watch to be numbers.
        assertEquals(server.gamePage(), activity.url);
        assertTrue(lastLoaded(), lastLoaded().matches("\\Q" + server.gamePage() + "\\E\\?v=\\d+&openid=.*&photo=.*&nickname=.*&watch=\\d+"));
        assertTrue(webView().getJavascriptInterface("AppExt") instanceof AppExt);
        assertTrue(gameWebView().getSettings().getJavaScriptEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(analytics().contains("init"));
    }

    @Test
    public void failedSettingsPullStartsWithTheGivenUrl() throws Exception
    {
        // A server that has been started and then stopped gives an address where nothing answers,
        // so getConfig fails and the given url stays.
        GameServer closed = new GameServer();
        String url = closed.address() + "index.html";
        closed.stop();
        startGame(null, url);
        assertEquals(url, activity.url);
        assertTrue(lastLoaded().startsWith(url + "?v="));
    }

    @Test
    public void listedLocalResourcesAreServedFromAssets() throws Exception
    {
        startGame();
        WebViewClient client = webView().getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) gameWebView().getView();

        // Only the path under game/v2/res/ is answered from assets here, with status 200 and an
        // open CORS header. For the other two paths the client returns null and leaves the load to
        // the WebView.
        WebResourceResponse local = client.shouldInterceptRequest(view, request(server.address() + "game/v2/res/hello.json"));
        assertEquals(200, local.getStatusCode());
        assertEquals("*", local.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("{\"hello\":\"local\"}", new Scanner(local.getData(), "UTF-8").nextLine());

        assertNull(client.shouldInterceptRequest(view, request(server.address() + "game/res/other.json")));
        assertNull(client.shouldInterceptRequest(view, request(server.address() + "game/hello.json")));
        // The same file is also found under the path res/hello.json, the form that
        // CHECK_LOCAL_RESOURCE passes.
        assertTrue(activity.checkLocalResourceExist("res/hello.json"));
    }

    @Test
    public void linksLeaveOrReloadTheGame()
    {
        startGame();
        WebViewClient client = webView().getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) gameWebView().getView();
        String page = lastLoaded();

        // A link to another origin goes to an outside ACTION_VIEW activity, and returning true
        // keeps the WebView from loading it.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/x"));
        Intent viewIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
        assertEquals("https://other.example/x", viewIntent.getDataString());

        String sameOrigin = server.address() + "game/next.html";
        // A same-origin link is loaded by the app itself, with the current page as Referer, and no
        // activity is started.
        assertTrue(client.shouldOverrideUrlLoading(view, sameOrigin));
        assertEquals(sameOrigin, lastLoaded());
        assertEquals(page, webView().getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorOnTheGamePageReloadsItWithAFreshV() throws Exception
    {
        startGame();
        WebViewClient client = webView().getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) gameWebView().getView();
        String first = lastLoaded();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);

        // An HTTP error on a sub-resource leaves the page alone.
        client.onReceivedHttpError(view, request(server.address() + "game/res/a.png"), notFound);
        assertEquals(first, lastLoaded());

        // The short sleep lets the reload's v differ from the first one's.
        Thread.sleep(2);
        // An error on the game page itself reloads it with a new v.
        client.onReceivedHttpError(view, request(first), notFound);
        assertNotEquals(first, lastLoaded());
        assertTrue(lastLoaded().startsWith(server.gamePage() + "?v="));

        // a page that keeps failing is reloaded a few times, not forever
        for (int i = 0; i < 5; i++)
            client.onReceivedHttpError(view, request(lastLoaded()), notFound);
        // about:blank marks the last load, so finding it still there proves that the error after
        // the retries loaded nothing.
        gameWebView().loadUrl("about:blank");
        client.onReceivedHttpError(view, request(first), notFound);
        assertEquals("about:blank", lastLoaded());
    }

    @Test
    public void backNeedsASecondPressWithinASecond()
    {
        startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is not consumed and only shows the toast. A second press right after it
        // returns true.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void focusChangesReachThePage()
    {
        startGame();
        // Pause and resume send FOCUS_CHANGE to the page with cbId -1, first with success false
        // and then with true. Each answer shows only after idle().
        controller.pause();
        idle();
        assertEquals(answer(EventDefine.FOCUS_CHANGE, -1, false, "\"\""), lastLoaded());
        controller.resume();
        idle();
        assertEquals(answer(EventDefine.FOCUS_CHANGE, -1, true, "\"\""), lastLoaded());
        // From init on, the analytics log must hold exactly these four calls, in this order.
        assertEquals(List.of("init", "setCatchUncaughtExceptions false", "onPause", "onResume"),
                analytics().subList(analytics().indexOf("init"), analytics().size()));
    }

    @Test
    public void localDataToastImeiAndResourceCheckFromThePage()
    {
        startGame();
        // The saved value is JSON text holding double quotes and an apostrophe, so both escaping
        // steps are checked on the way back.
        callBridge(EventDefine.SAVE_LOCAL_DATA, 1, "{\"key\":\"best\",\"value\":\"{\\\"score\\\":\\\"it's 9\\\"}\"}");
        assertEquals(answer(EventDefine.SAVE_LOCAL_DATA, 1, true, "\"\""), lastLoaded());

        callBridge(EventDefine.READ_LOCAL_DATA, 2, "{\"key\":\"best\"}");
        // the JSON text {"score":"it's 9"} as a string, escaped once more for the quoted JS string
        assertEquals(answer(EventDefine.READ_LOCAL_DATA, 2, true, "\"{\\\\\"score\\\\\":\\\\\"it\\'s 9\\\\\"}\""), lastLoaded());

        // A missing key reads as an empty string, still with success true.
        callBridge(EventDefine.READ_LOCAL_DATA, 3, "{\"key\":\"missing\"}");
        assertEquals(answer(EventDefine.READ_LOCAL_DATA, 3, true, "\"\""), lastLoaded());

        callBridge(EventDefine.SHOW_TOAST, 4, "{\"text\":\"hi\"}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        callBridge(EventDefine.GET_IMEI, 5, "");
        // Under the test the IMEI comes back as an empty string.
        assertEquals(answer(EventDefine.GET_IMEI, 5, true, "\"\""), lastLoaded());

        callBridge(EventDefine.CHECK_LOCAL_RESOURCE, 6, "{\"path\":\"res/hello.json\"}");
        // The resource check's answer is a JSON boolean, not a string.
        assertEquals(answer(EventDefine.CHECK_LOCAL_RESOURCE, 6, true, "true"), lastLoaded());
        callBridge(EventDefine.CHECK_LOCAL_RESOURCE, 7, "{\"path\":\"res/none.json\"}");
        assertEquals(answer(EventDefine.CHECK_LOCAL_RESOURCE, 7, true, "false"), lastLoaded());
    }

    @Test
    public void shutDownSignsOffAndTearsTheWebViewDown()
    {
        startGame();
        android.webkit.WebView view = (android.webkit.WebView) gameWebView().getView();
        destroyGame();
        // The last analytics call at shutdown is onProfileSignOff, and the WebView behind the game
        // view is destroyed.
        assertEquals("onProfileSignOff", analytics().get(analytics().size() - 1));
        assertTrue(shadowOf(view).wasDestroyCalled());
    }
}
