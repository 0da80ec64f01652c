/*
 * Wraps the ad SDK for the game. init configures it once, and the three show methods serve reward
 * videos, interstitial express ads and banner express ads, reporting each outcome to the script
 * through MainActivity.callJsFunc with the caller's eventId and cbId. Each show method first
 * checks MainActivity's ttAdNative and returns without any callback when it is null. Reward videos
 * keep one cached ad in s_rewardVideoAd, and express ads keep one cached entry per ad code in
 * s_mapExpressAd. A show uses the cache when it holds a usable ad and otherwise loads and shows at
 * once; closing or showing an ad then starts a preload that refills the cache for the next call.
 */
package com.evredex.wlbddzlRedbag.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evredex.wlbddzlRedbag.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdHelper {
    /**
     * App id handed to the SDK by buildConfig; it only takes effect through init.
     */
    private static String s_ttadAppId = "YOUR_TTAD_APP_ID";
    private static String s_ttadName = "老板贼溜";
    /**
     * Code id used by both reward video load paths, the preload and the load-and-play fallback.
     */
    private static String s_adVideoCode = "YOUR_REWARD_VIDEO_CODE_ID";

    /**
     * The next reward video to play. Only load callbacks set it; a load error and playing it set
     * it back to null. While it is null, showRewardVideo loads an ad and plays it when it arrives.
     */
    private static TTRewardVideoAd s_rewardVideoAd;

    /**
     * Cache of preloaded express ads keyed by ad code, shared by the interstitial and banner
     * paths. A null value records that the last load for that code failed; showInsertAd and
     * showBannerAd treat it like a missing key and load afresh.
     */
    private static Map<String, ExpressAd> s_mapExpressAd = new HashMap<>();

    /**
     * Pairs a cached express ad with isUsed, which a show sets when it takes the ad, so later
     * shows with the same code load a new ad until a preload replaces the entry.
     */
    public static class ExpressAd {
        public TTNativeExpressAd ad;
        public boolean isUsed = false;
    };

    /**
     * Set by init; getMgr throws while it is false.
     */
    private static boolean s_init = false;
    /**
     * Reward flag for the video being played. It is cleared before each show, set by
     * onVideoComplete or onRewardVerify, and read by onAdClose as the success value passed to the
     * script. It is a single static flag, so it always reflects the most recent video.
     */
    private static boolean isRewardVedioSuccess = false;

    /**
     * Returns the SDK manager only after init; calling it first throws a RuntimeException rather
     * than returning a manager that has no configuration.
     */
    public static TTAdManager getMgr() {
        if (!s_init)
            throw new RuntimeException("TTAdSdk is not init, please check.");
        return TTAdSdk.getAdManager();
    }

    /**
     * The first call initialises the SDK with buildConfig's settings; every later call does
     * nothing because s_init is already true.
     */
    public static void init(Context context) {
        if (!s_init) {
            TTAdSdk.init(context, buildConfig(context));
            s_init = true;
        }
    }

    /**
     * Builds the configuration for TTAdSdk.init: texture-view playback, notifications, lock-screen
     * landing pages and debug logging are on, and multi-process support is off.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(s_ttadAppId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(s_ttadName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    /**
     * Plays a reward video and reports callJsFunc(eventId, cbId, rewarded, "") when it closes.
     * With a cached video it attaches a listener bound to this call's ids and plays it. With none
     * it falls back to loadRewardVideo, which plays the ad as soon as the load returns. On either
     * path, closing starts preloadRewardVideo so the next call can take the cached path.
     */
    public static void showRewardVideo(final int eventId, final int cbId) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        // Reset before either path so a reward earned by an earlier video does not carry into this
        // call's result.
        isRewardVedioSuccess = false;
        if (s_rewardVideoAd == null) {
            loadRewardVideo(eventId, cbId);
        } else {
            // A preloaded ad has no interaction listener yet, so one is attached here to capture
            // this call's eventId and cbId.
            s_rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("app", "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("app", "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("app", "rewardVideoAd close");

                    // Reports true only if completion or reward verification fired before the
                    // close; a video closed before either of them reports false.
                    MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");

                    // Refills s_rewardVideoAd, which was cleared when this video started playing.
                    preloadRewardVideo();
                }

                @Override
                public void onVideoComplete() {
                    Log.d("app", "rewardVideoAd complete");
                    // Completion alone counts as rewarded, even without a reward verification.
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onVideoError() {
                    Log.d("app", "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                    // Sets the flag whatever value rewardVerify has, so a negative verification
                    // still reports true on close.
                    isRewardVedioSuccess = true;
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("app", "rewardVideoAd skip");
                }
            });
            MainActivity.getInstance().playVedioAD(s_rewardVideoAd);
            // Played once only: a show before the next preload arrives loads its own video.
            s_rewardVideoAd = null;
        }
    }

    /**
     * Loads a reward video into s_rewardVideoAd without playing it or notifying the script; the
     * slot matches loadRewardVideo's. An error leaves the cache empty, so the next showRewardVideo
     * loads on demand.
     */
    private static void preloadRewardVideo() {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1) //目前广告支持横版/竖版功能，请在调用广告时需要传递方向值，不填默认为竖版
                .build();

        // The load is asynchronous; until onRewardVideoAdLoad runs, a show still finds the cache
        // empty and loads its own video.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any cached ad; the next showRewardVideo attaches its listener before
                // playing it.
                s_rewardVideoAd = ad;
                Log.d("app", "rewardVideoAd loaded");
            }
        });
    }

    /**
     * Loads and immediately plays a reward video for one request. Unlike the preload, a load error
     * is reported to the script as false, and the loaded ad is played directly instead of being
     * cached, so s_rewardVideoAd stays empty until the preload started on close finishes.
     */
    private static void loadRewardVideo(final int eventId, final int cbId) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        isRewardVedioSuccess = false;
        // Same slot as the preload: stage size for images and the login openId as user id, which
        // requestLoginCode clears at the start of each login.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1) //目前广告支持横版/竖版功能，请在调用广告时需要传递方向值，不填默认为竖版
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                // The script is told false at once, since no video will play for this request.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");

                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("app", "rewardVideoAd loaded");
                // Same listener rules as the cached path: close reports the reward flag and starts
                // a preload.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("app", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("app", "rewardVideoAd close");

                        MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");

                        preloadRewardVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "rewardVideoAd complete");
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("app", "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "rewardVideoAd skip");
                    }
                });

                // Download events of app-install ads are received and ignored.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

                MainActivity.getInstance().playVedioAD(ad);
            }
        });
    }

    /**
     * Shows an interstitial express ad for adCode. An unused cached ad is bound to this call's
     * ids, marked used and shown; a missing key, a null entry from a failed load or a used entry
     * goes to loadInsertAd. width and height travel on to bindInsertCallback and preloadInsertAd;
     * the interstitial slots themselves are sized from the stage.
     */
    public static void showInsertAd(final int eventId, final int cbId, final String adCode, final int width, final int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd ad = s_mapExpressAd.get(adCode);
            // isUsed keeps an ad that was already shown from being bound and shown again; the
            // entry stays used until a preload replaces it.
            if (ad != null && !ad.isUsed && ad.ad != null) {
                TTNativeExpressAd expressAd = ad.ad;
                bindInsertCallback(expressAd, adCode, eventId, cbId, width, height);
                // Marked before showing so a second call arriving during rendering does not take
                // the same ad.
                ad.isUsed = true;
                MainActivity.getInstance().showExpressAd(expressAd);
            } else {
                loadInsertAd(eventId, cbId, adCode, width, height);
            }
        } else {
            loadInsertAd(eventId, cbId, adCode, width, height);
        }
    }

    /**
     * Caches one interstitial for adCode as a fresh unused entry, with no script callback. An
     * error stores null so the next show loads on demand.
     */
    private static void preloadInsertAd(final String adCode, final int width, final int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                // A null entry sends the next showInsertAd for this code straight to loadInsertAd.
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result keeps whatever entry was there, possibly a used one, so the next
                // show loads afresh.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The slot asks for one ad, so only the first is taken.
                TTNativeExpressAd expressAd = list.get(0);

                ExpressAd ad = new ExpressAd();
                ad.ad = expressAd;
                ad.isUsed = false;

                s_mapExpressAd.put(adCode, ad);
            }
        });
    }

    /**
     * Attaches the interstitial listener for one show: it reports true when the ad is shown and
     * again on a click, false on render failure, and displays the ad only once rendering succeeds.
     * Since showing and clicking both call callJsFunc, one ad can report to the same cbId more
     * than once.
     */
    private static void bindInsertCallback(final TTNativeExpressAd expressAd, final String adCode, final int eventId, final int cbId, final int width, final int height) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Preloading on dismiss gives the next show an unused cached ad. The dismissed ad
                // is not shown again, so it is destroyed.
                preloadInsertAd(adCode, width, height);
                expressAd.destroy();
            }

            @Override
            public void onAdClicked(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float renderedWidth, float renderedHeight) {
                // The interstitial is displayed over MainActivity only after its view has
                // rendered.
                expressAd.showInteractionExpressAd(MainActivity.getInstance());
            }
        });
        // 4: download-type ad
        if (expressAd.getInteractionType() == 4) {
            // Only download-type ads get a download listener, and its events are ignored.
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Loads one interstitial for this request and shows it at once without caching it. A load
     * error reports false and stores null for the code; an empty result returns without any script
     * callback.
     */
    private static void loadInsertAd(final int eventId, final int cbId, final String adCode, final int width, final int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");

                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd expressAd = list.get(0);
                bindInsertCallback(expressAd, adCode, eventId, cbId, width, height);
                MainActivity.getInstance().showExpressAd(expressAd);
            }
        });
    }

    /**
     * Destroys every cached express ad, interstitial and banner alike, then empties the cache.
     * Null entries from failed loads are skipped; entries already marked used stay in the map
     * until replaced, so they are destroyed here too.
     */
    public static void destoryExpressAd() {
        for (ExpressAd ad : s_mapExpressAd.values()) {
            if (ad != null) {
                ad.ad.destroy();
            }
        }
        s_mapExpressAd.clear();
    }

    /**
     * Banner counterpart of showInsertAd with the same cache rules; here width and height also set
     * the express view size of the load.
     */
    public static void showBannerAd(final int eventId, final int cbId, final String adCode, final int width, final int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd ad = s_mapExpressAd.get(adCode);
            if (ad != null && !ad.isUsed && ad.ad != null) {
                TTNativeExpressAd expressAd = ad.ad;
                bindBannerCallback(expressAd, adCode, eventId, cbId, width, height);
                ad.isUsed = true;
                MainActivity.getInstance().showExpressAd(expressAd);
            } else {
                loadBannerAd(eventId, cbId, adCode, width, height);
            }
        } else {
            loadBannerAd(eventId, cbId, adCode, width, height);
        }
    }

    /**
     * Caches one banner for adCode, sized width by height. It runs from onAdShow, so the next
     * banner call usually finds an unused ad ready.
     */
    private static void preloadBannerAd(final String adCode, final int width, final int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                // A null entry sends the next showBannerAd for this code straight to loadBannerAd.
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd expressAd = list.get(0);
                ExpressAd ad = new ExpressAd();
                ad.ad = expressAd;
                ad.isUsed = false;

                s_mapExpressAd.put(adCode, ad);
            }
        });
    }

    /**
     * Loads a banner and shows it at once, without caching it. MainActivity's banner view is
     * closed before the load starts and again if the load fails, and a failure reports false and
     * stores null for the code.
     */
    private static void loadBannerAd(final int eventId, final int cbId, final String adCode, final int width, final int height) {
        TTAdNative ttAdNative = MainActivity.getInstance().ttAdNative;
        if (ttAdNative == null) {
            return;
        }
        MainActivity.getInstance().closeBannerView();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                MainActivity.getInstance().closeBannerView();
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd expressAd = list.get(0);
                bindBannerCallback(expressAd, adCode, eventId, cbId, width, height);
                MainActivity.getInstance().showExpressAd(expressAd);
            }
        });
    }

    /**
     * Attaches banner callbacks for one show: onAdShow reports true and preloads the next banner,
     * a click closes the banner and reports true, a render failure reports false, and a successful
     * render hands the view and its rendered height to MainActivity. It also sets up the dislike
     * dialog for the ad.
     */
    private static void bindBannerCallback(final TTNativeExpressAd expressAd, final String adCode, final int eventId, final int cbId, final int width, final int height) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                closeBannerAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                preloadBannerAd(adCode, width, height);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float renderedWidth, float renderedHeight) {
                // The banner view is added to the layout only after rendering succeeds.
                MainActivity.getInstance().addBannerView(view, renderedHeight);
            }
        });
        MainActivity.getInstance().setDislikeDialog(expressAd);
        // 4: download-type ad
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Removes the banner view only; cached banner ads in s_mapExpressAd are left in place.
     */
    public static void closeBannerAd() {
        MainActivity.getInstance().closeBannerView();
    }
}
