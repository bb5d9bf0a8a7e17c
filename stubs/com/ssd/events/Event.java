// Stand-in for the game-event bridge: keeps the listeners the ad glue sets, so the game can raise
// their calls.
package com.ssd.events;

public class Event {

    private static InterstitialAppListener interstitialAppListener;
    private static UnityAppListener unityAppListener;

    public static void setInterstitialAppListener(InterstitialAppListener listener) {
        interstitialAppListener = listener;
    }

    public static void setUnityAppListener(UnityAppListener listener) {
        unityAppListener = listener;
    }

    public static InterstitialAppListener getInterstitialAppListener() {
        return interstitialAppListener;
    }

    public static UnityAppListener getUnityAppListener() {
        return unityAppListener;
    }
}
