package com.example.user.storage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbevik.EndlessCave3D_paid.UnityPlayerActivity;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QqSdkTest {

    private static long logCount(String msg) {
        return ShadowLog.getLogsForTag("qqSDK").stream().filter(item -> item.msg.equals(msg)).count();
    }

    @Test
    public void bannerSitsBottomCentreOverTheGameAndReloadsOnNoFill() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        qqSDK.banner(activity);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        BannerView banner = (BannerView) content.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logCount("ONBannerReceived"));

        Field listener = BannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AbstractBannerADListener) listener.get(banner)).onNoAD(5004);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, logCount("ONBannerReceived"));
    }
}
