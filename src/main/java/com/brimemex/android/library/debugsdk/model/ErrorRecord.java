/*
 * Keeps a per-group error counter and persists it: each recordError call increments the count and
 * at once rewrites the file at filePath with a JSON object holding the group id and count. The
 * path itself is not written into the JSON; it only picks the target file.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.util.DebugUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRecord {


    String filePath;

    String groupId;

    int errorCount;

    public ErrorRecord(String filePath, String groupId) {
        this.filePath = filePath;
        this.groupId = groupId;
        errorCount = 0;
    }

    /**
     * A JSONException is only printed, so the text may lack fields; e.g. group g1 after two errors
     * gives groupId g1 and errorCount 2.
     */
    private String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Keys.KEY_GROUP_ID, groupId);
            jsonObject.put(Keys.KEY_ERROR_COUNT, errorCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public void recordError() {
        errorCount += 1;
        save();
    }
    public int getErrorCount() {
        return errorCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void save() {
        DebugUtils.writeFile(new File(filePath), toJson());
    }


    public static final class Keys {

        public static final String KEY_GROUP_ID = "groupId";
        public static final String KEY_ERROR_COUNT = "errorCount";

    }
}
