/*
 * Creates one UnityPlayer in onCreate and passes each later lifecycle, focus and configuration
 * callback on to it. Each callback first lets the framework handle the event and then informs the
 * player, except onDestroy.
 */
package com.galbevik.EndlessCave3D_paid;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: it is the whole content view and gets the activity's lifecycle calls.
 */
public class UnityPlayerNativeActivity extends NativeActivity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Asks for input focus for the player once it is the content view.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // quit runs before super.onDestroy, so the player shuts down while the activity is still
        // alive.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
