// Stand-in for the remote-config service the login/payment SDK fetches the game's config from (outside code, not served): answers the values of a JSON file that the system property remoteconfig.values names.
package remoteconfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * {@link #fetch} reads the values on a background thread: the JSON object in the file that
 * {@link #VALUES_PROPERTY} names (numbers as written). Without the property, or with a file that
 * cannot be read as a JSON object, the fetch fails.
 */
public final class RemoteConfig {
    /** The system property naming the file of values. */
    public static final String VALUES_PROPERTY = "remoteconfig.values";

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /** The answer to one fetch. */
    public interface FetchListener {
        void onFetched(Map<String, Object> values);

        void onFailed(String reason);
    }

    private RemoteConfig() {
    }

    public static void fetch(FetchListener listener) {
        new Thread(() -> {
            String file = System.getProperty(VALUES_PROPERTY);
            Map<String, Object> values = null;
            String reason = "no values: the property " + VALUES_PROPERTY + " is not set";
            if (file != null) {
                try {
                    values = GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, Object>>() { }.getType());
                    reason = "no values in " + file;
                } catch (Exception e) {
                    reason = "cannot read " + file + ": " + e;
                }
            }
            System.out.println("RemoteConfig fetch " + (values != null ? values : reason));
            if (values != null) {
                listener.onFetched(values);
            } else {
                listener.onFailed(reason);
            }
        }, "remote-config").start();
    }
}
