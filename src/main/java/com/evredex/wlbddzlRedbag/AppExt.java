package com.evredex.wlbddzlRedbag;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evredex.wlbddzlRedbag.minigame.sdk.TTAdHelper;
import com.evredex.wlbddzlRedbag.minigame.sdk.WXHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The bridge that startGame adds to the WebView as "AppExt". The page asks for a job with
 * AppExt.jsCallNative(eventId, cbId, params); answers come back to the page's nativeCallJS with
 * the JSON text that genJsonStr makes.
 */
public class AppExt
{
    private static final String TAG = "AppExt";

    private MainActivity m_activity;

    public AppExt(MainActivity activity)
    {
        m_activity = activity;
    }

    /**
     * Runs on the WebView's bridge thread, so the job is handed to the main looper. params is a
     * JSON object text with the job's parameters (see EventDefine), or empty.
     */
    @JavascriptInterface
    public void jsCallNative(int eventId, int cbId, String params)
    {
        m_activity.getAppHandler().obtainMessage(eventId, cbId, 0, params).sendToTarget();
    }

    /**
     * The JSON text of eventId, cbId, success and param. callJsFunc puts it inside single quotes
     * in a javascript: URL, so backslashes and single quotes are escaped once more for that
     * string, and nativeCallJS receives the JSON text itself.
     */
    public static String genJsonStr(int eventId, int cbId, boolean success, Object param)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("eventId", eventId).put("cbId", cbId).put("success", success).put("param", JSONObject.wrap(param));
        } catch (JSONException e)
        {
            Log.e(TAG, "genJsonStr", e);
        }
        return json.toString().replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Pulls the settings from the game server beside the game page, off the main thread. The
     * settings' page address replaces MainActivity.url; if the pull fails the url stays. Either
     * way startGame then runs on the main thread.
     */
    public static void getConfig()
    {
        final MainActivity activity = MainActivity.getInstance();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    activity.url = new JSONObject(httpGet(serverFolder(activity.url) + "config")).getString("url");
                } catch (Exception e)
                {
                    Log.e(TAG, "getConfig failed, the game starts with " + activity.url, e);
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.startGame();
                    }
                });
            }
        }).start();
    }

    /**
     * Trades WXHelper.s_loginCode at the game server for the user's openid, nickname, photo and
     * watch, then loads the game page again with them. A failure shows a toast.
     */
    public static void getUserInfo()
    {
        final MainActivity activity = MainActivity.getInstance();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject user = new JSONObject(httpGet(serverFolder(activity.url) + "userinfo?code=" + URLEncoder.encode(WXHelper.s_loginCode, "UTF-8")));
                    WXHelper.s_openId = user.getString("openid");
                    WXHelper.s_nickName = user.getString("nickname");
                    WXHelper.s_photo = user.getString("photo");
                    WXHelper.s_watch = user.getInt("watch");
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            activity.loadGameURL();
                        }
                    });
                } catch (Exception e)
                {
                    Log.e(TAG, "getUserInfo failed", e);
                    activity.showToast("登录失败: " + e.getMessage());
                }
            }
        }).start();
    }

    /** The folder of a page address, with its closing slash. */
    private static String serverFolder(String pageUrl)
    {
        return pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
    }

    private static String httpGet(String address) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException(address + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally
        {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main looper each job that the page asks for, through the app's own helpers, and
     * sends what has an answer back with callJsFunc(eventId, cbId, success, answer).
     */
    public static class APPHandler extends Handler
    {
        public APPHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            MainActivity activity = MainActivity.getInstance();
            int eventId = msg.what;
            int cbId = msg.arg1;
            JSONObject params;
            try
            {
                String text = (String) msg.obj;
                params = new JSONObject(text == null || text.isEmpty() ? "{}" : text);
            } catch (JSONException e)
            {
                Log.e(TAG, "bad params for event " + eventId + ": " + msg.obj, e);
                return;
            }

            switch (eventId)
            {
                case EventDefine.SHOW_REWARD_VIDEO:
                    TTAdHelper.showRewardVideo(eventId, cbId);
                    break;
                case EventDefine.SHOW_INSERT_AD:
                    TTAdHelper.showInsertAd(eventId, cbId, params.optString("adCode"), params.optInt("width"), params.optInt("height"));
                    break;
                case EventDefine.SHOW_BANNER_AD:
                    TTAdHelper.showBannerAd(eventId, cbId, params.optString("adCode"), params.optInt("width"), params.optInt("height"));
                    break;
                case EventDefine.CLOSE_BANNER_AD:
                    TTAdHelper.closeBannerAd();
                    break;
                case EventDefine.WX_LOGIN:
                    WXHelper.requestLoginCode();
                    break;
                case EventDefine.WX_SHARE:
                    WXHelper.sendWebPage(params.optString("url"), params.optString("title"), params.optString("desc"));
                    break;
                case EventDefine.SAVE_LOCAL_DATA:
                    activity.saveLocalData(params.optString("key"), params.optString("value"));
                    activity.callJsFunc(eventId, cbId, true, "");
                    break;
                case EventDefine.READ_LOCAL_DATA:
                    activity.callJsFunc(eventId, cbId, true, activity.readLocalData(params.optString("key")));
                    break;
                case EventDefine.SHOW_TOAST:
                    activity.showToast(params.optString("text"));
                    break;
                case EventDefine.GET_IMEI:
                    activity.callJsFunc(eventId, cbId, true, activity.getIMEINumber());
                    break;
                case EventDefine.CHECK_LOCAL_RESOURCE:
                    activity.callJsFunc(eventId, cbId, true, activity.checkLocalResourceExist(params.optString("path")));
                    break;
                default:
                    Log.w(TAG, "unknown event " + eventId);
            }
        }
    }
}
