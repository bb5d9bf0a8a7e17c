/*
 * Runs qqSDK's banner and interstitial setup on a real activity under Robolectric. Ad answers are
 * posted to the main looper, so idle() delivers pending loads and idleFor advances fake time
 * without waiting. Results are read from logs: the test expects one "ONBannerReceived" under the
 * qqSDK tag for each received banner and one "InterstitialAD" entry for each show.
 */
package com.example.user.storage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbevik.EndlessCave3D_paid.UnityPlayerActivity;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.ssd.events.Event;
import com.ssd.events.InterstitialAppListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QqSdkTest {

    private static long logCount(String msg) {
        // Counts exact-match messages under the qqSDK tag.
        return ShadowLog.getLogsForTag("qqSDK").stream().filter(item -> item.msg.equals(msg)).count();
    }

    @Test
    public void bannerSitsBottomCentreOverTheGameAndReloadsOnNoFill() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        qqSDK.banner(activity);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added as the second child, on top of the content already there.
        assertEquals(2, content.getChildCount());
        BannerView banner = (BannerView) content.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // Runs the posted loadAD answer, so one received banner is logged.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logCount("ONBannerReceived"));

        // The listener field is private, so reflection reaches it to report a no-fill error.
        Field listener = BannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AbstractBannerADListener) listener.get(banner)).onNoAD(5004);
        shadowOf(getMainLooper()).idle();
        // A second received banner shows that the no-fill report started a new load.
        assertEquals(2, logCount("ONBannerReceived"));
    }

    @Test
    public void gameEventsShowInterstitialsOnlyAfterTheCooldownButMandatoryOnesAtOnce() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        qqSDK.interstitial(activity);
        // qqSDK registers its listeners with Event, where the test picks them up.
        InterstitialAppListener ads = Event.getInterstitialAppListener();
        shadowOf(getMainLooper()).idle();
        // Even after the pending callbacks run, no interstitial counts as loaded yet.
        assertFalse(ads.isInterstitialLoaded());

        // A new scene before the cooldown loads nothing.
        Event.getUnityAppListener().onNewScene();
        assertFalse(ads.isInterstitialLoaded());
        // A mandatory show loads at once, without waiting for the cooldown.
        ads.showMandatoryInterstitial();
        assertTrue(ads.isInterstitialLoaded());
        shadowOf(getMainLooper()).idle();

        // After 61 s of fake time the cooldown has passed, so a new scene now loads.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        Event.getUnityAppListener().onNewScene();
        assertTrue(ads.isInterstitialLoaded());
        // The show at a random 0-99 s delay after the cooldown comes within the next 100 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(4, ShadowLog.getLogsForTag("InterstitialAD").size());
    }
}
