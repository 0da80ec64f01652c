/*
 * Drives the ad jobs through the AppExt bridge just as the page would and checks each answer in
 * the WebView's last loaded URL. It counts the ad SDK's load requests in the log to tell a fresh
 * load from a preload or a cached ad. The tests also check where banners are placed, how they
 * close and what the dislike dialog offers.
 */
package com.evredex.wlbddzlRedbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evredex.wlbddzlRedbag.minigame.sdk.DislikeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Reward video, interstitial and banner ads asked for by the page. */
public class AdsTest extends GameTestBase
{
    /**
     * The param of every ad answer here: the JSON text of an empty string.
     */
    private static final String OK = "\"\"";

    /** How often the ad SDK was asked to load for this code id. */
    private static long loads(String codeId)
    {
        // Each load request appears as a log entry "load <codeId>" under the TTAdSdk tag. The
        // count grows over a test, so the tests compare it before and after a call.
        return ShadowLog.getLogsForTag("TTAdSdk").stream().filter(log -> log.msg.equals("load " + codeId)).count();
    }

    /**
     * The generic findViewById infers FrameLayout from the return type, with no check of the
     * view's kind.
     */
    private FrameLayout container(int id)
    {
        return activity.findViewById(id);
    }

    @Test
    public void rewardVideoAnswersTrueAndTheNextPlaysPreloaded()
    {
        startGame();
        callBridge(EventDefine.SHOW_REWARD_VIDEO, 1, "");
        assertEquals(answer(EventDefine.SHOW_REWARD_VIDEO, 1, true, OK), lastLoaded());

        // The baseline is taken after the first video, which had already asked for a preload.
        long loads = loads("YOUR_REWARD_VIDEO_CODE_ID");
        callBridge(EventDefine.SHOW_REWARD_VIDEO, 2, "");
        assertEquals(answer(EventDefine.SHOW_REWARD_VIDEO, 2, true, OK), lastLoaded());
        // played the preloaded video; only the preload for the next one was asked for
        assertEquals(loads + 1, loads("YOUR_REWARD_VIDEO_CODE_ID"));

        // asked twice before the preload is back: the second loads its own video, not a replay
        bridge().jsCallNative(EventDefine.SHOW_REWARD_VIDEO, 3, "");
        // There is no idle() between the two calls, so both jobs run back to back in the next
        // idle(). Counted from the baseline, the second video and these two calls together make
        // four load requests.
        bridge().jsCallNative(EventDefine.SHOW_REWARD_VIDEO, 4, "");
        idle();
        assertEquals(loads + 4, loads("YOUR_REWARD_VIDEO_CODE_ID"));
    }

    @Test
    public void failedLoadAnswersFalse()
    {
        startGame();
        // An empty adCode makes the load fail, and the page is told so with success false and the
        // same empty-string param.
        callBridge(EventDefine.SHOW_INSERT_AD, 3, "{\"adCode\":\"\"}");
        assertEquals(answer(EventDefine.SHOW_INSERT_AD, 3, false, OK), lastLoaded());
        callBridge(EventDefine.SHOW_BANNER_AD, 4, "{\"adCode\":\"\",\"width\":320,\"height\":90}");
        assertEquals(answer(EventDefine.SHOW_BANNER_AD, 4, false, OK), lastLoaded());
    }

    @Test
    public void interstitialShowsReportsAndUsesTheCacheOnce()
    {
        startGame();
        String insert = "{\"adCode\":\"insert1\",\"width\":300,\"height\":300}";
        callBridge(EventDefine.SHOW_INSERT_AD, 5, insert);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(answer(EventDefine.SHOW_INSERT_AD, 5, true, OK), lastLoaded());
        assertEquals(1, loads("insert1"));

        // Loading about:blank clears lastLoaded, so the identical answer checked below can only
        // come from a new callJsFunc sent when the ad is clicked.
        gameWebView().loadUrl("about:blank");
        ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertEquals(answer(EventDefine.SHOW_INSERT_AD, 5, true, OK), lastLoaded());

        shown.dismiss();
        idle();
        assertEquals(2, loads("insert1"));    // preloaded on dismiss

        callBridge(EventDefine.SHOW_INSERT_AD, 6, insert);
        assertEquals(answer(EventDefine.SHOW_INSERT_AD, 6, true, OK), lastLoaded());
        // Call 6 shows the ad that was preloaded on dismiss, so there is no new load. Call 7 then
        // finds the cache empty and loads again.
        assertEquals(2, loads("insert1"));    // the unused cached ad
        callBridge(EventDefine.SHOW_INSERT_AD, 7, insert);
        assertEquals(3, loads("insert1"));    // that one is used now

        destroyGame();
        // Tearing the game down must show in the SDK log that the cached interstitial was
        // destroyed.
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").stream().anyMatch(log -> log.msg.equals("destroy insert1")));
        startGame();
        callBridge(EventDefine.SHOW_INSERT_AD, 8, insert);
        assertEquals(4, loads("insert1"));    // the cache went with the last game
    }

    @Test
    public void bannerGoesIntoItsContainerAndClosesOnClickOrFromThePage()
    {
        startGame();
        String banner = "{\"adCode\":\"banner1\",\"width\":320,\"height\":90}";
        callBridge(EventDefine.SHOW_BANNER_AD, 9, banner);
        // A banner 90 high lands in express_container_90. The height ranges are checked in
        // expressLayoutFollowsTheRenderedHeight.
        FrameLayout container = container(R.id.express_container_90);
        assertEquals(1, container.getChildCount());
        assertEquals(answer(EventDefine.SHOW_BANNER_AD, 9, true, OK), lastLoaded());
        assertEquals(2, loads("banner1"));    // the next one preloaded on show

        // The same about:blank trick as with the interstitial: the second answer proves that the
        // click was reported, as well as the banner being removed.
        gameWebView().loadUrl("about:blank");
        container.getChildAt(0).performClick();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(answer(EventDefine.SHOW_BANNER_AD, 9, true, OK), lastLoaded());

        callBridge(EventDefine.SHOW_BANNER_AD, 10, banner);
        assertEquals(1, container.getChildCount());
        // CLOSE_BANNER_AD from the page empties the container. No answer is checked for it.
        callBridge(EventDefine.CLOSE_BANNER_AD, 11, "");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void dislikeOffersTheFirstReasonAndRemovesTheBanner()
    {
        startGame();
        callBridge(EventDefine.SHOW_BANNER_AD, 12, "{\"adCode\":\"banner2\",\"width\":320,\"height\":150}");
        // A banner 150 high goes into express_container_150.
        FrameLayout container = container(R.id.express_container_150);
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();    // the close mark
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog);
        ViewGroup reasons = (ViewGroup) ((ViewGroup) dislike.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's content holds a single row for the single reason offered.
        assertEquals(1, reasons.getChildCount());
        assertEquals("不感兴趣", ((TextView) reasons.getChildAt(0)).getText().toString());

        // Tapping the reason removes the banner and dismisses the dialog.
        reasons.getChildAt(0).performClick();
        idle();
        assertEquals(0, container.getChildCount());
        assertFalse(dislike.isShowing());
    }

    @Test
    public void expressLayoutFollowsTheRenderedHeight()
    {
        startGame();
        // Traced from these cases: heights up to 90 give the 90 container, 91 to 150 give the 150
        // one, and anything above 150, even 501, gives the 500 one.
        assertEquals(R.id.express_container_90, activity.getExpressLayout(90).getId());
        assertEquals(R.id.express_container_150, activity.getExpressLayout(91).getId());
        assertEquals(R.id.express_container_150, activity.getExpressLayout(150).getId());
        assertEquals(R.id.express_container_500, activity.getExpressLayout(151).getId());
        assertEquals(R.id.express_container_500, activity.getExpressLayout(450).getId());
        assertEquals(R.id.express_container_500, activity.getExpressLayout(501).getId());
    }
}
