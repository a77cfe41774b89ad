// Stand-in for the help-desk (customer support) service the login/payment SDK hands its players to (outside code, not served): keeps its settings, the user and each conversation it opens, and prints them.
package helpdesk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain help desk: {@link #init} with the game's help-desk settings, {@link #setUser} with the
 * player as the game knows them, {@link #open} to open a conversation at an entrance (null: the
 * default one) with the message shown first. Nothing opens before init.
 */
public final class HelpDesk {
    /** Every conversation opened, oldest first: {"entranceId", "message", "user"}. */
    public static final List<Map<String, Object>> conversations = new ArrayList<>();

    private static Map<String, String> settings;
    private static Map<String, Object> user = new LinkedHashMap<>();

    private HelpDesk() {
    }

    /** Sets the help desk up with the game's app id, key and domain; true once set up. */
    public static synchronized boolean init(Context context, String appId, String appKey, String domain) {
        settings = new LinkedHashMap<>();
        settings.put("appId", appId);
        settings.put("appKey", appKey);
        settings.put("domain", domain);
        System.out.println("HelpDesk init " + settings);
        return true;
    }

    /** The player the next conversations are about (the values as given; null values kept). */
    public static synchronized void setUser(Map<String, Object> player) {
        user = new LinkedHashMap<>(player);
        System.out.println("HelpDesk user " + user);
    }

    /** Opens a conversation; false when the help desk is not set up. */
    public static synchronized boolean open(String entranceId, String message) {
        if (settings == null) {
            System.out.println("HelpDesk not set up: nothing opened");
            return false;
        }
        Map<String, Object> conversation = new LinkedHashMap<>();
        conversation.put("entranceId", entranceId);
        conversation.put("message", message);
        conversation.put("user", new LinkedHashMap<>(user));
        conversations.add(conversation);
        System.out.println("HelpDesk opened " + conversation);
        return true;
    }

    /** The settings it was set up with, null before init. */
    public static synchronized Map<String, String> getSettings() {
        return settings == null ? null : new LinkedHashMap<>(settings);
    }
}
