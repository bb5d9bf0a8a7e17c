// Stand-in for the game-event bridge's interstitial callback type.
package com.ssd.events;

public interface InterstitialListener {
}
