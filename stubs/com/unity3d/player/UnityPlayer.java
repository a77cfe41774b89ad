// Stand-in for Unity's UnityPlayer (Unity is not rebuilt): the running activity and the messages sent to the C# side.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as {object, method, message}, in order. */
    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Only records and prints; Unity calls that method on that GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}
