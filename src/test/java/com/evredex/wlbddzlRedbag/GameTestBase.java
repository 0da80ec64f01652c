package com.evredex.wlbddzlRedbag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Starts the game as the splash does, with MainActivity.url on the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    protected static GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new GameServer();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @After
    public void endGame()
    {
        if (controller != null && !activity.isDestroyed())
            destroyGame();
    }

    /** Pauses, stops and destroys the game, letting what the pause posted run as it would. */
    protected void destroyGame()
    {
        controller.pause();
        idle();
        controller.stop().destroy();
    }

    /** Starts MainActivity from the intent (null: a plain one) with url set before onCreate. */
    protected MainActivity startGame(Intent intent, String url)
    {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        activity = controller.get();
        activity.url = url;
        controller.setup();
        waitFor(() -> activity.isStartGame);
        return activity;
    }

    protected MainActivity startGame()
    {
        return startGame(null, server.address() + "index.html");
    }

    /** Runs the main looper until the condition holds, as answers from other threads arrive. */
    protected static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try
            {
                Thread.sleep(5);
            } catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected com.tencent.smtt.sdk.WebView gameWebView()
    {
        return (com.tencent.smtt.sdk.WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected ShadowWebView webView()
    {
        return shadowOf((android.webkit.WebView) gameWebView().getView());
    }

    protected String lastLoaded()
    {
        return webView().getLastLoadedUrl();
    }

    /** The bridge that the game page sees as AppExt. */
    protected AppExt bridge()
    {
        return (AppExt) webView().getJavascriptInterface("AppExt");
    }

    /** What the page's AppExt.jsCallNative(eventId, cbId, params) does. */
    protected void callBridge(int eventId, int cbId, String params)
    {
        bridge().jsCallNative(eventId, cbId, params);
        idle();
    }

    protected static String answer(int eventId, int cbId, boolean success, String paramJson)
    {
        return "javascript:nativeCallJS('{\"eventId\":" + eventId + ",\"cbId\":" + cbId + ",\"success\":" + success + ",\"param\":" + paramJson + "}')";
    }
}
