// Stand-in for the game-event bridge: the scene and application events the game raises.
package com.ssd.events;

public interface UnityAppListener {

    void onNewScene();

    void onPauseScene();

    void onResumeScene();

    void onApplicationInactive();
}
