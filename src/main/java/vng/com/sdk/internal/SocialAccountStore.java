/*
 * Keeps one UserInfo per LoginType plus which type is current, and rewrites the whole state to
 * LocalStorage as JSON after every change. The constructor starts empty, and loadUserInfo is the
 * only path back from storage; it never saves. storeUser, withUser and updateUser all end in save.
 * Each access to the map and the current type is synchronized on the instance.
 */
package vng.com.sdk.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import vng.com.sdk.core.data.models.UserInfo;
import vng.com.sdk.internal.core.enums.LoginType;

/**
 * The accounts signed in on this device, one per login type, and which of them is the current
 * user. Every change is saved through LocalStorage, so the current user is still there for auto
 * login after a restart. Kotlin callers read the current user as {@code userInfo} or
 * {@code getUserInfo()}.
 */
public class SocialAccountStore {

    /**
     * Holds JSON shaped as {"users":{"<type name>":{...}},"current":"<type name>" or null}.
     */
    static final String KEY_ACCOUNTS = "pass_social_accounts";

    private static final String FIELD_CURRENT = "current";

    private static final String FIELD_USERS = "users";

    /**
     * Insertion-ordered: save writes types in first-stored order, and storing a type again
     * replaces its user in place.
     */
    private final Map<LoginType, UserInfo> users = new LinkedHashMap<>();

    /**
     * Null means nobody is signed in; when set it names a key of users, as storeUser and
     * loadUserInfo ensure.
     */
    private LoginType currentType;

    public SocialAccountStore() {
    }

    /**
     * The current user, or null when nobody is signed in.
     */
    public synchronized UserInfo getUserInfo() {
        return currentType == null ? null : users.get(currentType);
    }

    /**
     * The account last signed in with this login type, or null.
     */
    public synchronized UserInfo getUserInfo(LoginType loginType) {
        return users.get(loginType);
    }

    /**
     * Keeps the user as the account of this login type and makes it the current user.
     */
    public synchronized void storeUser(LoginType loginType, UserInfo userInfo) {
        users.put(loginType, userInfo);
        currentType = loginType;
        save();
    }

    /**
     * {@link #storeUser} returning this store, for holder updates.
     */
    public SocialAccountStore withUser(LoginType loginType, UserInfo userInfo) {
        storeUser(loginType, userInfo);
        return this;
    }

    /**
     * Stores the user under its own login type as the current user; null signs the current user
     * out (the accounts stay stored).
     */
    public synchronized SocialAccountStore updateUser(UserInfo userInfo) {
        // Only the current type is cleared and saved; getUserInfo(LoginType) still returns every
        // account.
        if (userInfo == null) {
            currentType = null;
            save();
        } else {
            storeUser(userInfo.getLoginType(), userInfo);
        }
        return this;
    }

    /**
     * Replaces what this store holds with what was last saved.
     */
    public synchronized SocialAccountStore loadUserInfo() {
        // Cleared first, so an empty or failed load leaves the store empty rather than mixing in
        // the previous state.
        users.clear();
        currentType = null;
        String saved = LocalStorage.loadString(KEY_ACCOUNTS);
        if (saved.trim().isEmpty()) {
            return this;
        }
        try {
            Gson gson = GsonHolder.INSTANCE.getGson();
            JsonObject root = JsonParser.parseString(saved).getAsJsonObject();
            JsonObject saveUsers = root.has(FIELD_USERS) ? root.getAsJsonObject(FIELD_USERS) : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : saveUsers.entrySet()) {
                // valueOf throws for a name LoginType lacks, and the catch below then drops every
                // account, not just that one.
                LoginType type = LoginType.valueOf(entry.getKey());
                UserInfo user = gson.fromJson(entry.getValue(), UserInfo.class);
                if (user != null) {
                    users.put(type, user);
                }
            }
            if (root.has(FIELD_CURRENT) && !root.get(FIELD_CURRENT).isJsonNull()) {
                LoginType current = LoginType.valueOf(root.get(FIELD_CURRENT).getAsString());
                // A current type without a stored account is discarded rather than left pointing
                // at nothing.
                currentType = users.containsKey(current) ? current : null;
            }
        } catch (RuntimeException e) {
            Logger2.INSTANCE.logError(null, "Stored accounts could not be read: " + e.getMessage(), e);
            users.clear();
            currentType = null;
        }
        return this;
    }

    /**
     * Unsynchronized, so it may only run from the synchronized methods that already hold the lock;
     * a null currentType is written as JSON null.
     */
    private void save() {
        Gson gson = GsonHolder.INSTANCE.getGson();
        JsonObject saveUsers = new JsonObject();
        for (Map.Entry<LoginType, UserInfo> entry : users.entrySet()) {
            saveUsers.add(entry.getKey().name(), gson.toJsonTree(entry.getValue(), UserInfo.class));
        }
        JsonObject root = new JsonObject();
        root.add(FIELD_USERS, saveUsers);
        root.addProperty(FIELD_CURRENT, currentType == null ? null : currentType.name());
        LocalStorage.saveString(KEY_ACCOUNTS, root.toString());
    }
}
