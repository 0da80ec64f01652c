/* Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not served: see README. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An express (banner or interstitial) ad. render() answers with a plain view of the slot's size:
 * a tap on it is a click, its close mark shows the dislike dialog set on it (or closes a shown
 * interstitial), and the ad is shown once the view is on a window.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private FrameLayout view;
    private Dialog dislikeDialog;
    private Dialog interstitial;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return 2;
    }

    public List<FilterWord> getFilterWords() {
        return new ArrayList<>(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复出现"), new FilterWord("内容质量差")));
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (slot.expressWidth * density), (int) (slot.expressHeight * density)));
        view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, getInteractionType());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
            else if (interstitial != null) interstitial.dismiss();
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
    }

    /** Shows the rendered view over the activity; closing it reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        interstitial = new Dialog(activity);
        interstitial.setContentView(view);
        interstitial.setOnDismissListener(d -> ((AdInteractionListener) listener).onAdDismiss());
        interstitial.show();
    }

    public void destroy() {
        Log.d("TTAdSdk", "destroy " + slot.codeId);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
