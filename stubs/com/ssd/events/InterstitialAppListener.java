// Stand-in for the game-event bridge: the interstitial calls the game makes.
package com.ssd.events;

public interface InterstitialAppListener {

    boolean isInterstitialLoaded();

    void showInterstitial();

    void showInterstitialOnExit();

    void showMandatoryInterstitial();

    void setInterstitialListener(InterstitialListener interstitialListener);

    void setInterstitialBlockTime(int time);
}
