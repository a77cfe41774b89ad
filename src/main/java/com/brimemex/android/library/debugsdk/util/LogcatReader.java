/*
 * Captures recent log output of the current process by running the logcat binary, and returns the
 * lines as one string.
 */
package com.brimemex.android.library.debugsdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatReader {

    public static String readLogcat() {
        int pid = android.os.Process.myPid();
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String PID = Integer.toString(pid);
        String SPACE_PID = " " + PID + " ";
        // -d dumps and exits instead of streaming, so readLine eventually returns null. -v
        // threadtime prefixes each line with date, time, pid and tid. -t 100 keeps only the last
        // 100 lines, and --pid filters to this process.
        List<String> commandArgs = new ArrayList<>();
        commandArgs.add("/system/bin/logcat");
        commandArgs.add("-d");
        commandArgs.add("-v");
        commandArgs.add("threadtime");
        commandArgs.add("-t");
        commandArgs.add(Integer.toString(100));
        commandArgs.add("--pid");
        commandArgs.add(PID);
        try {
            ProcessBuilder processBuilder = new ProcessBuilder().command(commandArgs);
            Process process = processBuilder.start();
            // Only stdout is read. The loop ends when logcat closes its output.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure appends the exception message, so the caller receives text, possibly
            // "null", instead of an exception.
            sb.append(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The result always ends with an extra newline, even when empty.
        sb.append("\n");
        return sb.toString();
    }
}
