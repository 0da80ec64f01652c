/*
 * Tests that the page's WeChat login and share requests, sent through the bridge with the
 * GameTestBase helpers, reach the right native code. The login tests find the button the request
 * adds, press it while WeChat is absent, then feed answers in through weChatAnswers. The game page
 * is reloaded only for an answer whose state matches WXHelper.s_loginState and whose code the
 * server accepts. The share test swaps WXHelper.s_api for a recording proxy, so nothing reaches
 * WeChat.
 */
package com.evredex.wlbddzlRedbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evredex.wlbddzlRedbag.minigame.sdk.WXHelper;
import com.evredex.wlbddzlRedbag.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** WeChat login and share asked for by the page. */
public class WeChatTest extends GameTestBase
{
    /** What WeChat does with its answer to a login request: start WXEntryActivity with it. */
    private static void weChatAnswers(String code, String state)
    {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
    }

    private static void touch(ImageButton button, int action)
    {
        // Down and event times are 0, and the touch lands at (1, 1), which is inside the button,
        // so its touch handling sees the event.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static int imageOf(ImageButton button)
    {
        // Gives the resource id the shadowed drawable was made from, so the images can be compared
        // with R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loginButtonWithoutWeChatStaysAndWeChatsAnswerLoadsTheUser()
    {
        startGame();
        callBridge(EventDefine.WX_LOGIN, 1, "");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The login button is taken to be the last child added to the content view.
        ImageButton button = (ImageButton) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        assertEquals(R.drawable.loginbtn, imageOf(button));

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.loginbtn1, imageOf(button));
        touch(button, MotionEvent.ACTION_UP);
        idle();
        assertEquals(R.drawable.loginbtn, imageOf(button));
        assertEquals("登录失败: 未检测到微信", ShadowToast.getTextOfLatestToast());
        // A failed press leaves the button in place, so the player can try again.
        assertSame(content, button.getParent());

        weChatAnswers("code1", WXHelper.s_loginState);
        waitFor(() -> lastLoaded().contains("openid=openid_code1"));
        // The \Q...\E blocks quote the addresses literally, and v may be any number. The server
        // answers openid_code1, player_code1 and the photo address, which appears URI-encoded;
        // watch=1 is its count of logins for code1.
        assertTrue(lastLoaded(), lastLoaded().matches("\\Q" + server.gamePage() + "\\E\\?v=\\d+&openid=openid_code1&photo=\\Q"
                + Uri.encode(server.address() + "photo/code1.png") + "\\E&nickname=player_code1&watch=1"));
    }

    @Test
    public void answersToOlderOrRefusedRequestsChangeNothing() throws Exception
    {
        startGame();
        callBridge(EventDefine.WX_LOGIN, 1, "");
        ViewGroup content = activity.findViewById(android.R.id.content);
        touch((ImageButton) content.getChildAt(content.getChildCount() - 1), MotionEvent.ACTION_UP);
        String page = lastLoaded();

        // This state differs from the current request's, so the answer is dropped and s_loginCode
        // keeps its value.
        weChatAnswers("old", "login_state_0");
        assertNotEquals("old", WXHelper.s_loginCode);

        weChatAnswers("", WXHelper.s_loginState);    // refused: the server takes no empty code
        // The failure toast must not be the earlier one about WeChat missing; it comes from the
        // server's 400 answer.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败: ") && !ShadowToast.getTextOfLatestToast().contains("微信"));
        assertEquals(page, lastLoaded());
    }

    @Test
    public void shareSendsTheWebPageWithAThumbnailOfTheShareLogo()
    {
        startGame();
        final IWXAPI real = WXHelper.s_api;
        final List<BaseReq> sent = new ArrayList<>();
        // Only sendReq is caught: its request is recorded, and sent.add's true stands in for
        // sendReq's boolean result. Every other call goes to the real API.
        WXHelper.s_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : method.invoke(real, args));

        callBridge(EventDefine.WX_SHARE, 2, "{\"url\":\"https://share.example/p\",\"title\":\"Title\",\"desc\":\"Desc\"}");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://share.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        // The thumbnail is decoded back to a bitmap to check its 150×150 size and its centre pixel
        // against the share logo's colour.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
        assertEquals(0xFFE8A317, thumb.getPixel(75, 75));
    }
}
