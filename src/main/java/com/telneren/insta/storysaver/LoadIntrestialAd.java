/*
 * Keeps one shared interstitial ad and one Builder in static fields, loading an ad ahead of time
 * and showing it on demand. Callers get the Builder through build, then call showAds with a
 * LoadIntrestialAd whose onAdClose runs after the ad is closed, or right away if no ad is loaded.
 * In both cases a new load is started so the next ad is ready.
 */
package com.telneren.insta.storysaver;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class LoadIntrestialAd {
    public static InterstitialAd interstitialAd;
    public static Builder builder;
    /**
     * build overwrites this on every call, but it is read only when the ad object is first
     * created, so later values are ignored.
     */
    public static int ad_id;

    public static class Builder {



        private Builder(Context context) {
            if (interstitialAd == null) {

                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(context.getResources().getString(ad_id));

            }

            loadAds();

        }

        // Shared instance; created once on first call
        public static Builder build(int ad_id, Context context) {
            LoadIntrestialAd.ad_id = ad_id;
            if (builder == null) {
                builder = new Builder(context);
            }
            return builder;
        }


        public void loadAds() {
            // Skips the request while an ad is loaded or still loading, so repeated calls send no
            // duplicate requests.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }


        }

        public void showAds(LoadIntrestialAd loadIntrestialAd
        ) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is set after show; on close it calls back first, then preloads the
                // next ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        if (loadIntrestialAd != null)
                            loadIntrestialAd.onAdClose();
                        loadAds();

                    }
                });
            } else {
                // With no ad ready, the caller continues at once instead of waiting for one.
                loadAds();
                if (loadIntrestialAd != null)
                    loadIntrestialAd.onAdClose();
            }

        }
    }


    public abstract void onAdClose();
}
