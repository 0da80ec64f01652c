/*
 * Hosts the game page in a full-screen WebView and bridges it to native ads, login data, storage
 * and analytics. onCreate sets up the ad SDK, the login helper and the config fetch; startGame
 * then loads the list of bundled asset paths, builds the WebView and loads the game URL. Requests
 * whose path holds a listed "res/..." name are answered from the app's assets instead of the
 * network. Native code calls into the page through callJsFunc, and ad views are mounted in
 * containers added to the WebView by height. The static instance set in onCreate is how other
 * classes and the page's callbacks reach this activity.
 */
package com.evredex.wlbddzlRedbag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evredex.wlbddzlRedbag.minigame.sdk.DislikeDialog;
import com.evredex.wlbddzlRedbag.minigame.sdk.TTAdHelper;
import com.evredex.wlbddzlRedbag.minigame.sdk.WXHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends Activity
{
    /**
     * Set in onCreate and never cleared, so it refers to the most recently created activity.
     */
    private static MainActivity s_instance;

    public static MainActivity getInstance()
    {
        return s_instance;
    }

    /**
     * Base game page; isGameUri and both error callbacks compare against it, and loadGameURL
     * appends the query string to it.
     */
    public String url = "https://game-update.example/csb/boss_redbag/index_1001.html";
    private WebView webView ;
    private long pretime = 0;
    private Handler mHandler = new Handler() ;
    public boolean isStartGame = false ;
    public TTAdNative ttAdNative;
    /**
     * Relative asset paths read from localFilelist.txt, compared by exact string match.
     */
    private Set<String> localFileList = new HashSet<String>(1000);
    /**
     * Name of the private SharedPreferences file used by readLocalData and saveLocalData.
     */
    private String  CACHE_HEAD = "cache" ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The WebView is not built here; until startGame runs, webView is null and callJsFunc and
        // loadGameURL do nothing.
        super.onCreate(savedInstanceState);
        s_instance = this ;

        // 穿山甲
        TTAdManager ttAdManager = TTAdHelper.getMgr();
        ttAdManager.requestPermissionIfNecessary(this);
        ttAdNative = ttAdManager.createAdNative(getApplicationContext());

        // 微信
        WXHelper.regist() ;

        // 拉取AppExt设置
        AppExt.getConfig() ;
    }

    /**
     * The asset list is read before the WebView exists, so the interception callbacks see it from
     * the first request. The client is installed before loadGameURL so the first load is already
     * intercepted, and isStartGame is set afterwards, so JS calls posted before this point are
     * dropped when they run.
     */
    public void startGame()
    {
        getlocalFileLists("");
        webView = new WebView(this);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setUserAgentString("User-Agent:Android");

        webView.setWebViewClient(new WebViewClient(){
            // One map reused for every in-game navigation; each call overwrites the Referer with
            // the current page.
            Map<String, String> extraHeaders = new HashMap<>();
            // Reloads of the game page left for errors, so a page that keeps failing stops.
            int errorReloadsLeft = 3;
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url){
                // Links whose host or scheme differ from the game URL open in an outside app; a
                // failure to find one is printed and the link is still consumed.
                Uri target = Uri.parse(url);
                if (!isGameUri(target)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if(view.getUrl() != null) {
                    extraHeaders.put("Referer", view.getUrl());
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                // A null result means the path holds no "res" segment or the name is not listed,
                // so the WebView fetches it normally.
                WebResourceResponse ret = checkLocalWebResourceResponse(request.getUrl()) ;
                if ( ret != null )
                {
                    return ret ;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                WebResourceResponse ret = checkLocalWebResourceResponse(Uri.parse(url)) ;
                if ( ret != null )
                {
                    return ret ;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a 404 or 500 on a URL containing the game page URL triggers a reload, while
                // errorReloadsLeft lasts. Failures on other resources are ignored. The reload adds
                // a fresh "v" value, so it requests a distinct URL.
                if((404 == errorCode || 500 == errorCode) && failingUrl.contains(MainActivity.getInstance().url) && errorReloadsLeft-- > 0){
                    MainActivity.getInstance().loadGameURL();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // errorReloadsLeft is shared with onReceivedError, so both paths together allow at
                // most three reloads: the post-decrement passes at 3, 2 and 1 and fails at 0. The
                // decrement only happens once the status and URL checks pass.
                int stateCode = errorResponse.getStatusCode();
                final String failingUrl =request.getUrl().toString();
                //检测资源错误
                if((404 == stateCode || 500 == stateCode) && failingUrl.contains(MainActivity.getInstance().url) && errorReloadsLeft-- > 0){
                    MainActivity.getInstance().loadGameURL();
                }
            }
        });

        //全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Fullscreen is set before setContentView so the window already has the flag when the
        // WebView is attached.
        WebView.enablePlatformNotifications();

        loadGameURL() ;

        isStartGame = true ;

        webView.addJavascriptInterface(new AppExt(this), "AppExt");

        setContentView(webView);

        UMGameAgent.init(this);
        UMGameAgent.setCatchUncaughtExceptions(false) ;
    }

    public void loadGameURL()
    {
        // "v" is the current time in milliseconds, which gives every load a different URL. The
        // photo URL and nickname are encoded as query values; the other WXHelper values are
        // appended as they are.
        if (webView != null)
            webView.loadUrl(url + "?v=" + System.currentTimeMillis() + "&openid=" + WXHelper.s_openId + "&photo=" + Uri.encode(WXHelper.s_photo)+  "&nickname=" + Uri.encode(WXHelper.s_nickName) + "&watch=" + WXHelper.s_watch);
    }

    /**
     * Valid only after startGame; before that webView is null.
     */
    public int getStageWidth()
    {
        return webView.getView().getWidth() ;
    }

    public int getStageHeight()
    {
        return webView.getView().getHeight() ;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        long currenttime = System.currentTimeMillis();
        // Applies to any key. A press more than 1000 ms after the last recorded one shows the
        // prompt, records the time and returns false without reaching the superclass; a second
        // press within 1000 ms goes to the default handling.
        if (currenttime - pretime > 1000) {
            Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            pretime = currenttime;
            return false;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is stopped, emptied and stripped of its client before destroy; the finally
        // block makes sure super.onDestroy runs even if that teardown throws.
        UMGameAgent.onProfileSignOff() ;
        TTAdHelper.destoryExpressAd() ;

        try
        {
            if(webView!=null)
            {
                webView.stopLoading();
                webView.removeAllViewsInLayout() ;
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null ;
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        } finally
        {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UMGameAgent.onResume(this);
        // Tells the page it regained focus (true); cbId -1 marks an event with no pending JS
        // callback. onPause sends false.
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, true, "");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UMGameAgent.onPause(this);
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, false, "") ;
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted. From API 26 getImei is used,
     * older versions use getDeviceId.
     */
    public String getIMEINumber()
    {
        String imeiNumber = "";
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            // 如果有权限就获取
            TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiNumber = telephonyManager.getImei();
            } else {
                imeiNumber = telephonyManager.getDeviceId();
            }
        }
        return imeiNumber ;
    }

    /**
     * The JS call is posted to mHandler, created with the activity on the main thread, so loadUrl
     * runs there. isStartGame is checked when the task runs, not when it is posted.
     */
    public void callJsFunc(int eventId, int cbId, boolean success, String param)
    {
        if (webView != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isStartGame)
                    {
                        String jsonData = AppExt.genJsonStr(eventId, cbId, success, param);
                        webView.loadUrl("javascript:nativeCallJS('" + jsonData + "')");
                    }
                }
            });

        }
    }
    /**
     * Same as the String overload; the param object is passed to AppExt.genJsonStr as is.
     */
    public void callJsFunc(int eventId, int cbId, boolean success, Object param)
    {
        if (webView != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isStartGame)
                    {
                        String jsonData = AppExt.genJsonStr(eventId, cbId, success, param);
                        webView.loadUrl("javascript:nativeCallJS('" + jsonData + "')");
                    }
                }
            });
        }
    }

    /**
     * Posted to the main thread so the ad is shown from there against the current instance.
     */
    public void playVedioAD(TTRewardVideoAd vedioAD)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                vedioAD.showRewardVideoAd(MainActivity.getInstance());
            }
        });
    }

    public boolean checkLocalResourceExist(String pathName)
    {
        return localFileList.contains(pathName) ;
    }

    /**
     * Only host and scheme are compared, both ignoring case; path and port are not. A target with
     * no host fails equalsIgnoreCase and counts as outside.
     */
    private boolean isGameUri(Uri target)
    {
        Uri game = Uri.parse(url);
        return game.getHost() != null && game.getHost().equalsIgnoreCase(target.getHost())
                && game.getScheme() != null && game.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Serves a bundled asset for any URL whose path, from the last "res" onward, is listed.
     * Example: "/csb/boss_redbag/res/img/a.png" becomes "res/img/a.png", which is opened from
     * assets if listed. A null path or open failure is caught and yields null, so the request
     * falls through to the network.
     */
    private WebResourceResponse checkLocalWebResourceResponse(Uri uri)
    {
        String path = uri.getPath();
        WebResourceResponse ret = null;
        try
        {
            int idx = path.lastIndexOf("res") ;
            if (idx == -1)
            {
                return null;
            }
            String localName = path.substring(idx);
            if (localFileList.contains(localName))
            {
                InputStream fis = getAssets().open(localName);
                if (fis != null) {
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("Access-Control-Allow-Origin", "*");
                    headerMap.put("Access-Control-Allow-Headers", "Content-Type");
                    Log.i("localurl",path) ;
                    // The CORS headers let the page read these responses as it would the remote
                    // ones.
                    ret = new WebResourceResponse("*", "", 200, "ok", headerMap, fis);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret ;
    }

    /**
     * Clears the set first, so calling it again replaces the list rather than adding to it. A
     * missing list file is logged and leaves the set empty, so no request is served locally.
     */
    private void getlocalFileLists(String foldername)
    {
        localFileList.clear();
        try
        {
            InputStream is = getAssets().open("localFilelist.txt");
            if (is != null)
            {
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(is));
                String line ;
                while ((line = buffreader.readLine()) != null)
                {
                    localFileList.add(line);
                }
                is.close();
            }
        } catch (FileNotFoundException e)
        {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e)
        {
            Log.d("TestFile", e.getMessage());
        }
    }

    private Toast m_toast ;
    /**
     * Cancelling the previous toast keeps rapid calls from queueing; only the latest text stays
     * shown.
     */
    public void showToast(final String text)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if( m_toast != null )
                    m_toast.cancel() ;

                m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                m_toast.show() ;
            }
        });
    }

    private    AppExt.APPHandler appHandler = null ;
    /**
     * Created lazily on first call and reused afterwards.
     */
    public AppExt.APPHandler getAppHandler()
    {
        if (appHandler == null)
            appHandler = new AppExt.APPHandler() ;

        return appHandler ;
    }

    private FrameLayout m_expressLayout90 ;
    private FrameLayout m_expressLayout150 ;
    private FrameLayout m_expressLayout500 ;

    /**
     * Chooses a container by height: up to 90 uses the 90 one, above 90 up to 150 the 150 one, and
     * everything else the 500 one. Example: 200 matches neither named range and falls through to
     * the 500 container. Each container is cached in its field once found; while webView is null
     * and nothing is cached, null is returned.
     */
    public FrameLayout getExpressLayout(float height)
    {
        // 小于等于90使用90的挂载
        if (height <= 90 )
        {
            if (m_expressLayout90 == null && webView != null )
            {
                m_expressLayout90 = findViewById(R.id.express_container_90) ;
                if (m_expressLayout90 == null)
                {
                    // When the id is not in the view tree yet, the layout is inflated, added as a
                    // child of the WebView, and the lookup repeated.
                    View expressContainers = LayoutInflater.from(this).inflate(R.layout.activity_native_express, null);
                    webView.addView(expressContainers);
                    m_expressLayout90 = findViewById(R.id.express_container_90) ;
                }
            }
            return m_expressLayout90 ;
        }
        // 大于90,小于等于150使用150的挂载
        else if ( height > 90 && height <= 150 )
        {
            if (m_expressLayout150 == null && webView != null )
            {
                m_expressLayout150 = findViewById(R.id.express_container_150) ;
                if (m_expressLayout150 == null)
                {
                    View expressContainers = LayoutInflater.from(this).inflate(R.layout.activity_native_express, null);
                    webView.addView(expressContainers);
                    m_expressLayout150 = findViewById(R.id.express_container_150) ;
                }
            }
            return m_expressLayout150 ;
        }
        // 大于等于400,小于等于500使用500的挂载
        else if ( height >= 400 && height <= 500 )
        {
            if (m_expressLayout500 == null && webView != null )
            {
                m_expressLayout500 = findViewById(R.id.express_container_500) ;
                if (m_expressLayout500 == null)
                {
                    View expressContainers = LayoutInflater.from(this).inflate(R.layout.activity_native_express, null);
                    webView.addView(expressContainers);
                    m_expressLayout500 = findViewById(R.id.express_container_500) ;
                }
            }
            return m_expressLayout500 ;
        }

        // 其它情况使用500的挂载
        if (m_expressLayout500 == null && webView != null )
        {
            m_expressLayout500 = findViewById(R.id.express_container_500) ;
            if (m_expressLayout500 == null)
            {
                View expressContainers = LayoutInflater.from(this).inflate(R.layout.activity_native_express, null);
                webView.addView(expressContainers);
                m_expressLayout500 = findViewById(R.id.express_container_500) ;
            }
        }
        return m_expressLayout500 ;
    }

    public void addBannerView(View bannerView, float height)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout expressLayout = getExpressLayout(height);
                if ( expressLayout != null )
                {
                    // Clearing first keeps at most one banner in the container.
                    expressLayout.removeAllViews();
                    expressLayout.addView(bannerView);
                }
            }
        });
    }

    public void showExpressAd(TTNativeExpressAd bannerAD)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted to the main thread.
                bannerAD.render();
            }
        });
    }

    public void setDislikeDialog(TTNativeExpressAd ad)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                List<FilterWord> words = ad.getFilterWords();
                if (words == null || words.isEmpty())
                {
                    return;
                }

                // 只保留第一个原因
                for( int i=words.size()-1; i>=1 ; i--)
                {
                    words.remove(i) ;
                }

                final DislikeDialog dislikeDialog = new DislikeDialog(MainActivity.getInstance(), words);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick()
                {
                    @Override
                    public void onItemClick(FilterWord filterWord)
                    {
                        //用户选择不喜欢原因后，移除广告展示
                        closeBannerView() ;
                        dislikeDialog.dismiss();
                    }
                });

                ad.setDislikeDialog(dislikeDialog);
            }
        });
    }

    /**
     * Clears all three containers whichever one holds the banner; containers never added are
     * skipped.
     */
    public void closeBannerView()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout expressLayout90 = findViewById(R.id.express_container_90) ;
                if ( expressLayout90 != null )
                {
                    expressLayout90.removeAllViews();
                }

                FrameLayout expressLayout150 = findViewById(R.id.express_container_150) ;
                if (expressLayout150!= null)
                {
                    expressLayout150.removeAllViews();
                }

                FrameLayout expressLayout500 = findViewById(R.id.express_container_500) ;
                if (expressLayout500!= null)
                {
                    expressLayout500.removeAllViews();
                }
            }
        });
    }

    public String readLocalData(String key)
    {
        // Returns an empty string for an absent key.
        return getSharedPreferences(CACHE_HEAD, MODE_PRIVATE).getString(key,"");
    }

    public void saveLocalData(String key, String value)
    {
        SharedPreferences.Editor edit = getSharedPreferences(CACHE_HEAD, MODE_PRIVATE).edit();
        // commit writes synchronously before returning.
        edit.putString(key, value).commit();
    }
}
