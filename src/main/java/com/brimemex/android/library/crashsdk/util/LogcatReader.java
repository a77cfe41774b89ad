/*
 * Captures the recent logcat output of the current process as one newline-separated string.
 */
package com.brimemex.android.library.crashsdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatReader {
    private static final String LOGCAT_CMD = "/system/bin/logcat";
    /**
     * Passed to logcat -t, so the dump holds only the newest 100 lines.
     */
    private static final int VALUE_LOGCAT_ROWS = 100;

    /**
     * Runs logcat with -d so it dumps and exits instead of streaming, with threadtime format, the
     * last 100 lines and a filter on this process ID. A newline follows each line. On failure the
     * exception message is appended to whatever was read, and an extra newline always ends the
     * result.
     */
    public static String readLogcat() {
        final String NEWLINE = "\n";

        // 获得当前进程的 PID
        int pid = android.os.Process.myPid();

        StringBuilder builder = new StringBuilder();
        String pidStr = Integer.toString(pid);
        final String processFilter = " " + pidStr + " ";

        List<String> cmds = new ArrayList<String>();
        cmds.add(LOGCAT_CMD);
        cmds.add("-d");
        cmds.add("-v");
        cmds.add("threadtime");
        cmds.add("-t");
        cmds.add(Integer.toString(VALUE_LOGCAT_ROWS));
        cmds.add("--pid");
        cmds.add(pidStr);

        Process process;
        BufferedReader reader = null;

        try {
            // 取 logcat 日志
            process = new ProcessBuilder().command(cmds).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String log;
            while ((log = reader.readLine()) != null) { // 读取一行日志数据
                builder.append(log).append(NEWLINE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            builder.append(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        builder.append(NEWLINE);
        return builder.toString();
    }
}
