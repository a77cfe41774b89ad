/*
 * Loads JSON objects from files and merges several into one. A missing or unparsable file becomes
 * an empty object, so each method here returns a non-null object.
 */
package com.brimemex.android.library.crashsdk.util;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvFileReader {

    /**
     * Keys are copied in argument order, so a key in a later object overwrites the same key from
     * an earlier one; an error stops the merge and returns what was copied so far.
     */
    public static JSONObject mergeJson(JSONObject... filesJson) {
        JSONObject allFileContent = new JSONObject();
        try {
            for (JSONObject fileJson : filesJson) {
                Iterator<String> iterator = fileJson.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    allFileContent.put(key, fileJson.opt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFileContent;
    }

    public static JSONObject readJsonFromPath(String filePath) {
        File file = new File(filePath);
        return readJsonFile(file);
    }

    /**
     * 读取赋值文件
     * @param jsonFile 需要读取的文件
     * @return 转换成json后返回
     */
    public static JSONObject readJsonFile(File jsonFile) {
        // An existing but empty or non-JSON file also ends as an empty object, since parsing that
        // text fails.
        if(!jsonFile.exists()){
            return new JSONObject();
        }
        String fileContent = FileUtils.readFile(jsonFile);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(fileContent);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
