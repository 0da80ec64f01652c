/*
 * Handles WeChat login and sharing through the WeChat open SDK. regist must run first, because
 * requestLoginCode and sendWebPage both use s_api; it registers the app id and registers it again
 * whenever the refresh broadcast arrives. requestLoginCode adds a login button whose release sends
 * an auth request tagged with a fresh state, and onRequestCode accepts the returned code only for
 * that state before asking AppExt for the user's info. sendWebPage shares a link with a small
 * thumbnail into a chat.
 */
package com.evredex.wlbddzlRedbag.minigame.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evredex.wlbddzlRedbag.AppExt;
import com.evredex.wlbddzlRedbag.MainActivity;
import com.evredex.wlbddzlRedbag.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXHelper {
    public static final int PERMISSIONS_REQUEST_STORAGE = 1;

    /**
     * Code from the latest accepted login; onRequestCode sets it just before calling
     * AppExt.getUserInfo.
     */
    public static String s_loginCode;
    public static String s_loginState;

    /**
     * Cleared at the start of each login attempt; TTAdHelper sends it as the user id in reward
     * video slots.
     */
    public static String s_openId;
    public static String s_nickName;
    public static String s_photo;
    public static int s_watch;

    /**
     * Null until regist runs.
     */
    public static IWXAPI s_api;

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static String TAG = "WXHelper";

    public static void regist() {
        s_api = WXAPIFactory.createWXAPI(MainActivity.getInstance(), APP_ID, true);
        s_api.registerApp(APP_ID);

        // 将应用的appId注册到微信
        MainActivity.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                s_api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void requestLoginCode() {
        ImageButton imageButton = new ImageButton(MainActivity.getInstance());
        // The color's alpha byte is zero, so the background is transparent and only the button
        // image shows.
        imageButton.setBackgroundColor(0xff0000);
        imageButton.setImageResource(R.drawable.loginbtn);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = 200;
        MainActivity.getInstance().addContentView(imageButton, layoutParams);
        // Shows the pressed image on touch down and the normal one on release; the login request
        // is sent on release. Returning false lets the button handle the event as usual.
        imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageButton button = (ImageButton) v;
                    button.setImageResource(R.drawable.loginbtn1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageButton button = (ImageButton) v;
                    button.setImageResource(R.drawable.loginbtn);

                    // Cleared so no earlier openId remains while this login is pending.
                    s_openId = null;

                    // A timestamped state lets onRequestCode ignore replies that don't belong to
                    // this attempt.
                    s_loginState = "login_state_" + System.currentTimeMillis();
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = s_loginState;
                    // The button is removed only when the request reached WeChat; otherwise it
                    // stays for a retry and a toast explains why.
                    if (s_api.sendReq(req)) {
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.removeView(v);
                    } else {
                        MainActivity.getInstance().showToast("登录失败: 未检测到微信");
                    }
                }
                return false;
            }
        });
    }

    public static void onRequestCode(String code, String state) {
        // state must not be null; a reply with any other state is ignored and its code discarded.
        if (state.equals(s_loginState)) {
            s_loginCode = code;
            AppExt.getUserInfo();
        }
    }

    public static void sendWebPage(String webUrl, String title, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // 这里替换一张自己工程里的图片资源
        Bitmap bmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.share_logo);
        // The thumbnail is scaled to 150 by 150 pixels, and the full-size bitmap is released at
        // once.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 朋友圈: WXSceneTimeline; 聊天场景: WXSceneSession
        s_api.sendReq(req);
    }

    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the bytes are taken before the
        // stream is closed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String buildTransaction(final String type) {
        // Gives "webpage" followed by the current time in milliseconds; a null type gives the time
        // alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
