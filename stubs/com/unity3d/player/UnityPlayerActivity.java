// Stand-in for Unity's UnityPlayerActivity (Unity is not rebuilt): an Activity that makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes no Unity player or view, unlike Unity's.
        UnityPlayer.currentActivity = this;
    }
}
