/*
 * Static helpers for the debug SDK. They cover date formatting and parsing pinned to GMT+8, small
 * file read, write, delete and size operations, MD5 hex hashing, a reflective object signature,
 * and size limits on strings, maps and lists. The three shared SimpleDateFormat instances get
 * their time zone in the static initializer, so every format and parse helper works in GMT+8
 * rather than the device zone. signObject uses collectFields to flatten an object into a
 * name-sorted map before hashing it with md5. parseJsonToMap and limitMapEntries both cap entries
 * with truncatePrefix for keys, ellipsize for values and uniqueKey to keep shortened keys
 * distinct.
 */
package com.brimemex.android.library.debugsdk.util;

import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.net.json.ReportMarker;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugUtils {

    private static final String TAG = "DEBUGSDK";

    // 国际通用的日期格式
    private static final Locale LOCALE_US = Locale.US;
    // 东八区的时区
    private static final TimeZone BEIJING_TIME_ZONE = TimeZone.getTimeZone("GMT+8");

    /**
     * These formatters are shared statics and SimpleDateFormat is not thread-safe, so the helpers
     * below that use them are synchronized on the class.
     */
    public static final SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", LOCALE_US);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", LOCALE_US);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LOCALE_US);

    static {
        // Runs once at class load, before any helper can use the formatters, so every date is read
        // and written as GMT+8 wall-clock time.
        COMPACT_DATE_FORMAT.setTimeZone(BEIJING_TIME_ZONE);
        DATE_FORMAT.setTimeZone(BEIJING_TIME_ZONE);
        DATE_TIME_FORMAT.setTimeZone(BEIJING_TIME_ZONE);
    }

    /**
     * Returns epoch millis for timeStr under the given format, or 0 when parsing throws, for
     * example on null or text not matching the pattern. A failed parse therefore looks the same as
     * the epoch itself.
     */
    public static synchronized long parseTime(String timeStr, SimpleDateFormat format) {
        long res = 0L;
        try {
            res = format.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Formats now as yyyyMMdd and parses it back, which drops the time of day. For example, 15:30
     * GMT+8 on a given day yields the millis of 00:00 GMT+8 that day, which is 16:00 UTC the day
     * before. Returns 0 if the round trip fails.
     */
    public static synchronized long getTodayMillis() {
        long res = 0;
        long now = System.currentTimeMillis();
        try {
            res = COMPACT_DATE_FORMAT.parse(COMPACT_DATE_FORMAT.format(new Date(now))).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Never returns null. A null or missing file, or content that is not a JSON object (an empty
     * file included), yields an empty JSONObject.
     */
    public static JSONObject readJsonFile(File file) {
        if (file == null || !file.exists()) {
            return new JSONObject();
        }

        String content = DebugUtils.readFile(file);
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Not synchronized itself, because formatTime, which does the formatting, is.
     */
    public static String formatNow(SimpleDateFormat format) {
        long now = System.currentTimeMillis();
        return formatTime(now, format);
    }

    public static synchronized String formatTime(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * 判断api是否返回错误
     *
     * @param code api的错误码
     * @return true:该接口返回的是错误码; false:该接口请求正确
     */
    public static boolean isNotSuccessCode(String code) {
        // Treats the third character as the status digit: "AB200" is success, "AB500" is an error;
        // codes of two characters or fewer count as success.
        return !TextUtils.isEmpty(code) && code.length() > 2 && code.charAt(2) != '2';
    }

    /**
     * A random UUID with its four hyphens removed, giving 32 lowercase hex characters.
     */
    public static String generateUuid() {
        String newUUID = UUID.randomUUID().toString();
        newUUID = newUUID.replace("-", "");
        return newUUID;
    }

    /**
     * Replaces the whole file contents, since FileWriter is opened without append, and uses the
     * platform default charset. Returns false on any IOException, such as a missing parent
     * directory.
     */
    public static boolean writeFile(File targetFile, String content) {
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(targetFile);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a single file, or a directory tree depth first. Children go before their parent
     * because File.delete only removes empty directories. The reason is only logged.
     */
    public static void deleteFile(File file, String reason) {
        DebugLogger.debug("reason: " + reason + " delete file: " + file);
        if (file == null || !file.exists()) {
            // 不存在当然不用删
            return;
        }
        if (!file.isFile()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteFile(child, reason);
            }
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file in the platform default charset, 40 chars at a time. A missing path or
     * a directory yields an empty string, and an IOException yields whatever was read before it.
     */
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        if (file.exists() && file.isFile()) {
            try {
                FileReader fileReader = new FileReader(file);
                int bufferSize = 40;
                char[] chars = new char[bufferSize];
                int tempSize;
                while ((tempSize = fileReader.read(chars)) != -1) {
                    sb.append(chars, 0, tempSize);
                }
                fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Sums file lengths recursively. A directory contributes only the bytes of the files under it,
     * and a path whose listFiles returns null counts as 0.
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        } else {
            File[] files = file.listFiles();
            long size = 0L;
            if (files != null) {
                for (File child : files) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
    }

    /**
     * md5散列算法
     *
     * @param text 需要进行md5散列化的String
     * @return md5后的结果
     */
    public static String md5(String text) {
        // 散列后的字符串
        String encodeStr = "";
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked rather than pushed onto callers.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masks each byte to 0..255 and pads it to two hex digits, so 0x0a becomes "0a" and
            // the result is always 32 characters.
            int aByte = b & 0xff;
            if (aByte < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(aByte));
        }
        encodeStr = hexString.toString();
        return encodeStr;
    }

    /**
     * Locale.US keeps digits and separators independent of the device locale.
     */
    public static String format(String src, Object... args) {
        return String.format(LOCALE_US, src, args);
    }

    /**
     * The signature is md5 of all collected field values, joined in ascending field-name order by
     * the TreeMap, with key appended. Names are not part of the input, so {a="1", b="23"} and
     * {a="12", b="3"} both give "123" before the key.
     */
    public static synchronized String signObject(Object obj, String key) {

        TreeMap<String, String> fields = new TreeMap<String, String>();
        collectFields(obj, fields);
        // These entries are excluded from the signed input: the sign field itself,
        // serialVersionUID, logcat, and tooling-injected fields.
        fields.remove("$change");
        fields.remove("serialVersionUID");
        fields.remove("sign");
        fields.remove("logcat");
        fields.remove("$jacocoData");

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            sb.append(entry.getValue());
            DebugLogger.debug(entry.getKey() + " = " + entry.getValue());
        }

        DebugLogger.debug("start sign = " + sb);
        // The key is appended after the "start sign" log line, so that line does not contain it.
        sb.append(key);

        String sign = DebugUtils.md5(sb.toString());
        DebugLogger.debug("end sign = " + sign);
        return sign;
    }

    /**
     * Keeps the first size characters and adds no marker. A negative size throws from substring
     * when s is non-empty.
     */
    public static String truncatePrefix(String s, int size) {
        if (s == null) {
            return null;
        }
        if (s.length() <= size) {
            return s;
        }
        return s.substring(0, size);
    }

    /**
     * Reads only fields declared on the object's own class, static fields included, which is why
     * signObject removes serialVersionUID. Null values are skipped. A ReportMarker value is
     * flattened into the same map, so a nested field and an outer field with the same name
     * overwrite each other in declaration order.
     */
    private static void collectFields(Object obj, TreeMap<String, String> fields) {
        try {
            for (Field field : obj.getClass().getDeclaredFields()) {
                field.setAccessible(true);

                if (field.get(obj) != null) {
                    if (field.get(obj) instanceof ReportMarker) {
                        collectFields(field.get(obj), fields);
                    } else {
                        fields.put(field.getName(), String.valueOf(field.get(obj)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one string per non-null frame to the caller's list, innermost call first. Causes are
     * not followed.
     */
    public static void appendStackTrace(List<String> stackList, Throwable error) {
        if (error == null) {
            return;
        }
        StackTraceElement[] stackTraceElements = error.getStackTrace();
        if (stackTraceElements == null || stackTraceElements.length < 1) {
            return;
        }
        StackTraceElement stack;
        for (int i = 0; i < stackTraceElements.length; i++) {
            stack = stackTraceElements[i];
            if (stack != null) {
                stackList.add(stack.toString());
            }
        }
    }

    /**
     * Returns null on empty input, an empty object or any exception. Otherwise returns a TreeMap
     * of at most mapSizeLimit entries, taken in JSONObject key order, with empty keys skipped.
     * Nested objects and arrays become their JSON text through optString.
     */
    public static Map<String, String> parseJsonToMap(String jsonString, int keyLimit, int valueLimit, int mapSizeLimit) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonString);
            if (obj == JSONObject.NULL || obj.length() < 1) {
                return null;
            }

            Iterator<String> keys = obj.keys();
            if (keys == null) {
                return null;
            }

            Map<String, String> map = new TreeMap<>();
            while (keys.hasNext() && map.size() < mapSizeLimit) {
                String oriKey = keys.next();
                if (TextUtils.isEmpty(oriKey)) {
                    continue;
                }
                String oriVal = obj.optString(oriKey);
                String key = truncatePrefix(oriKey, keyLimit);
                String val;
                val = ellipsize(oriVal, valueLimit);
                // Starts suffixing at 1, so a second key cut to the same prefix "abc" is stored as
                // "abc1".
                map.put(uniqueKey(key, map, 1), val);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把map限制到给定大小，并对key和value也做长度限制
     *
     * @param srcMap       源map
     * @param keyLimit     key的长度限制
     * @param valueLimit   value的长度限制
     * @param mapSizeLimit map的大小限制
     */
    public static Map<String, String> limitMapEntries(Map<String, String> srcMap, int keyLimit, int valueLimit, int mapSizeLimit) {
        // Returns null for null or empty input, or on any exception. Entries follow srcMap's
        // iteration order, and null values stay null because ellipsize passes them through.
        if (srcMap == null || srcMap.size() < 1) {
            return null;
        }
        try {
            Map<String, String> map = new TreeMap<>();
            for (Map.Entry<String, String> item : srcMap.entrySet()) {
                if (item == null) {
                    continue;
                }
                // Checked before an entry is processed, so the result never holds more than
                // mapSizeLimit entries.
                if (map.size() >= mapSizeLimit) {
                    break;
                }
                String key = item.getKey();
                String val = item.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                key = truncatePrefix(key, keyLimit);
                val = ellipsize(val, valueLimit);
                map.put(uniqueKey(key, map, 1), val);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 这个函数确保map里没有重复的key，如果发现有重复的key，则在key后面加序号
     *
     * @param key    需要唯一化的key
     * @param map    这个key不能和map中的其他的keys重复
     * @param number 初始值，如果这个key已经在map中，则从这个值开始尝试在key后加后缀，以期望能够找到map中不存在的key
     * @return 唯一化后的key
     */
    private static String uniqueKey(String key, Map<String, String> map, int number) {
        // Example: with "ab" and "ab1" already present, "ab" tries "ab1", then "ab2", and returns
        // "ab2". Once number reaches 10, key + number is returned without a containsKey check.
        if (!map.containsKey(key)) {
            return key;
        }
        // 序号达到10后不再检查，直接加后缀返回
        if (number >= 10) {
            return key + number;
        } else {
            if (map.containsKey(key + number)) {
                return uniqueKey(key, map, number + 1);
            } else {
                return key + number;
            }
        }
    }

    /**
     * Unlike truncatePrefix, this appends "..." after the cut, so the result can be size + 3
     * characters long. For example, ellipsize("abcdef", 4) gives "abcd...".
     */
    public static String ellipsize(String s, int size) {
        if (s == null) {
            return null;
        }
        if (s.length() <= size) {
            return s;
        }
        return s.substring(0, size) + "...";
    }

    // 限制列表总长度
    public static List<String> limitTotalLength(List<String> str, int limit) {
        // Edits the list in place and returns it, so the list must be mutable whenever it holds a
        // null or goes over the limit. Nulls are removed, and strings are kept whole while the
        // running total stays below limit. The first string that reaches limit is cut to the
        // remaining room plus "...", and every later string is removed. With limit 10 and
        // ["abcd","efgh","ijkl"], the totals are 4, then 8, then "ij..." with total 10.
        if (str == null) {
            return null;
        }
        int total = 0;
        for (int i = 0; i < str.size(); ) {
            String s = str.get(i);
            if (s == null) {
                str.remove(i);
                continue;
            }

            // The test is strict, so a string landing exactly on limit still gets "..." appended.
            // For example, total 6 with "abcd" under limit 10 becomes "abcd...".
            if (s.length() + total < limit) {
                total += s.length();
                i++;
            } else {
                if (total < limit) {
                    // 如果到达这里，就说明 s 最多只能有 limit - total 可以在limit以内
                    str.set(i, s.substring(0, limit - total) + "...");
                    i++;
                    total = limit;
                } else {
                    str.remove(i);
                }
            }
        }
        return str;
    }
}
