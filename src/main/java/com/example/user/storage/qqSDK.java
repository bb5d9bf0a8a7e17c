/*
 * Shows banner and interstitial ads and decides when an interstitial may appear. interstitial must
 * run first, because it creates the shared ad object, starts loading it and hooks game and app
 * events to showFullscreenAD. Static fields hold the state every callback shares: a pending flag
 * and the milliseconds left on a 60-second cooldown. When the cooldown timer finishes it schedules
 * a randomly delayed non-mandatory show. Each show through showFullscreenAD restarts the cooldown,
 * so the cycle repeats.
 */
package com.example.user.storage;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.ssd.events.Event;
import com.ssd.events.InterstitialAppListener;
import com.ssd.events.InterstitialListener;
import com.ssd.events.UnityAppListener;

import java.util.Random;

public class qqSDK {
    private static final String APP_KEY = "YOUR_APP_ID";
    private static final String STANDART_BANNER_ID = "YOUR_BANNER_ID";
    private static final int INTERSTITIAL_COOLDOWN = 60000; //ms
    private static final String INTERSTITIAL_ID = "";

    private static InterstitialAD interstitialAD;
    private static CountDownTimer sInterstitialCanShowTimer = null;
    private static CountDownTimer sInterstitialEventShowTimer = null;
    /**
     * Starts at the full cooldown, not zero, so the first startInterstitialCanShowTimer call does
     * start a timer; zero means shows are allowed.
     */
    private static volatile long sInterstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
    private static double time = 0;
    /**
     * True from a load request until the ad is shown or the load fails. So it marks a pending
     * interstitial, not a confirmed load.
     */
    private static boolean interstitialPending = false;

    private static String TAG = "qqSDK";

    public static void banner(final Activity activity) {

        Log.d(TAG, "banner");
        final BannerView banner = new BannerView(activity, ADSize.BANNER, APP_KEY, STANDART_BANNER_ID);

        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int errorCode) {
                Log.d(TAG, "BannerNoAD，eCode=" + errorCode);
                // Each no-ad callback asks for a new banner at once.
                banner.loadAD();
            }

            @Override
            public void onADReceiv() {
                Log.d(TAG, "ONBannerReceived");
            }
        });

        // Full width and content height, pinned bottom-centre on top of the activity's existing
        // content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;


        activity.addContentView(banner, layoutParams);
        banner.loadAD();
    }

    public static void interstitial(final Activity activity) {

        interstitialAD = new InterstitialAD(activity, APP_KEY, INTERSTITIAL_ID);
        interstitialAD.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {

                // A received interstitial is shown at once, before any cooldown check, and the
                // cooldown is not restarted here.
                interstitialAD.show();
                interstitialPending = false;
                Log.d(TAG, "onADReceive");

            }
            @Override
            public void onNoAD(int errorCode) {
                Log.d(TAG, "LoadInterstitialAd Fail:" + errorCode);
                interstitialPending = false;
            }
        });
        interstitialAD.loadAD();
        interstitialPending = true;
        startInterstitialCanShowTimer(INTERSTITIAL_COOLDOWN);

        Event.setInterstitialAppListener(new InterstitialAppListener() {
            @Override
            public boolean isInterstitialLoaded() {
                // Reports the pending flag, so this is true while a load is still in flight.
                return interstitialPending;
            }

            @Override
            public void showInterstitial() {
                showFullscreenAD(false);
            }

            @Override
            public void showInterstitialOnExit() {
                showFullscreenAD(false);
            }

            @Override
            public void showMandatoryInterstitial() {
                showFullscreenAD(true);
            }

            // The listener and block time passed in from the event side are ignored.
            @Override
            public void setInterstitialListener(InterstitialListener interstitialListener) {

            }

            @Override
            public void setInterstitialBlockTime(int i) {

            }
        });

        Event.setUnityAppListener(new UnityAppListener() {
            @Override
            public void onNewScene() {
                showFullscreenAD(false);
            }

            @Override
            public void onPauseScene() {
                showFullscreenAD(false);
            }

            // Resuming a scene shows nothing.
            @Override
            public void onResumeScene() {

            }

            @Override
            public void onApplicationInactive() {
                showFullscreenAD(false);
            }
        });

    }
    /**
     * A mandatory show bypasses the cooldown. When nothing is pending, a call only starts a load,
     * and onADReceive shows the ad later.
     */
    private static void showFullscreenAD(boolean mandatory) {

        // Example: with 20000 ms left and mandatory false nothing happens; once onFinish sets the
        // value to 0, or with mandatory true, a pending ad is shown.
        if( (sInterstitialCanShowTimerMillisUntilFinished <=0) || mandatory) {
                if (interstitialPending) {
                    interstitialAD.show();
                    // Restarts the cooldown; the countdown timer's onFinish brings it back to zero.
                    sInterstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
                    // The reset above matters, because startInterstitialCanShowTimer starts
                    // nothing while the remaining time is zero.
                    startInterstitialCanShowTimer(INTERSTITIAL_COOLDOWN);
                    interstitialPending = false;

                } else {
                    // The cooldown is not restarted on this path.
                    interstitialAD.loadAD();
                    interstitialPending = true;

                }

            }
        }

   private static void startInterstitialCanShowTimer(long delayInMilliseconds) {
        time =0;
        // With zero left nothing starts, so callers must set the remaining time first.
        if (sInterstitialCanShowTimerMillisUntilFinished > 0) {
            // Cancels any running cooldown, so only one timer writes the shared remaining time.
            stopInterstitialCanShowTimer();

            sInterstitialCanShowTimer = new CountDownTimer(delayInMilliseconds, 1000) {
                public void onTick(long millisUntilFinished) {
                    time++;
                    sInterstitialCanShowTimerMillisUntilFinished = millisUntilFinished;
                }
                // Shows become allowed, and a randomly delayed show attempt is scheduled.
                public void onFinish() {
                    Log.d("qqINT", "InterstitialCanShow");
                    sInterstitialCanShowTimerMillisUntilFinished = 0;
                    sInterstitialCanShowTimer = null;
                    eventShowInterstitialTimer();
                }
            };
            sInterstitialCanShowTimer.start();
        }
    }

    private static void stopInterstitialCanShowTimer() {
        if (sInterstitialCanShowTimer != null) {
            sInterstitialCanShowTimer.cancel();
        }
    }

    private static void eventShowInterstitialTimer() {
        // random delay of 0-99 seconds
        long delay = new Random().nextInt(100) * 1000;
        // Cancels an earlier scheduled show, so only one waits at a time.
        if (sInterstitialEventShowTimer != null) {
            sInterstitialEventShowTimer.cancel();
        }
        // The interval equals the total delay, so the timer acts as a one-shot. If nextInt returns
        // 42, it waits 42000 ms and then tries a non-mandatory show. That show passes the cooldown
        // check unless a mandatory show restarted the cooldown in the meantime.
        sInterstitialEventShowTimer = new CountDownTimer(delay, delay) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showFullscreenAD(false);
            }
        };
        sInterstitialEventShowTimer.start();
    }
}
