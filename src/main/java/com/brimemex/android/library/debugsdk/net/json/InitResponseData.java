/*
 * Holds the settings an init response carries: whether the SDK is enabled, the console and write
 * log levels, and the log file upload type. It also holds switches for extra file upload and user
 * exceptions, plus an upload interval for user exceptions. Getters and setters store values
 * unchanged, and equals, hashCode and toString each cover all seven fields, so two instances are
 * equal only when every setting matches.
 */
package com.brimemex.android.library.debugsdk.net.json;

import java.util.Objects;

@SuppressWarnings("unused")
public class InitResponseData implements IResponseData {

    /**
     * All fields are primitives, so an unset value reads as false or 0 rather than null; a value
     * never set cannot be told apart from one set to 0 or false.
     */
    private boolean enableSdk;
    private int consoleDebugLevel;
    private int logWriteLevel;
    private int logFileUploadType;
    private boolean enableExtraFileUpload;
    private boolean enableUserException;
    /**
     * No unit is defined for this interval in this class; it is stored and compared as a plain
     * int.
     */
    private int userExceptionRealUploadTimeInterval;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison, so a subclass instance never equals a plain one.
        if (o == null || InitResponseData.class != o.getClass()) return false;
        InitResponseData that = (InitResponseData) o;
        // Because every field is primitive, == compares the values directly and no null handling
        // is needed.
        return enableSdk == that.enableSdk &&
                consoleDebugLevel == that.consoleDebugLevel &&
                logWriteLevel == that.logWriteLevel &&
                logFileUploadType == that.logFileUploadType &&
                enableExtraFileUpload == that.enableExtraFileUpload &&
                enableUserException == that.enableUserException &&
                userExceptionRealUploadTimeInterval == that.userExceptionRealUploadTimeInterval;
    }

    public int getConsoleDebugLevel() {
        return consoleDebugLevel;
    }

    public int getLogFileUploadType() {
        return logFileUploadType;
    }

    public int getLogWriteLevel() {
        return logWriteLevel;
    }

    public int getUserExceptionRealUploadTimeInterval() {
        return userExceptionRealUploadTimeInterval;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the seven values into an array and hashes the same fields that equals
        // compares, which hash-based collections rely on.
        return Objects.hash(enableSdk, consoleDebugLevel, logWriteLevel, logFileUploadType, enableExtraFileUpload, enableUserException, userExceptionRealUploadTimeInterval);
    }

    public boolean isEnableExtraFileUpload() {
        return enableExtraFileUpload;
    }

    public boolean isEnableSdk() {
        return enableSdk;
    }

    public boolean isEnableUserException() {
        return enableUserException;
    }

    public void setConsoleDebugLevel(int consoleDebugLevel) {
        this.consoleDebugLevel = consoleDebugLevel;
    }

    public void setEnableExtraFileUpload(boolean enableExtraFileUpload) {
        this.enableExtraFileUpload = enableExtraFileUpload;
    }

    public void setEnableSdk(boolean enableSdk) {
        this.enableSdk = enableSdk;
    }

    public void setEnableUserException(boolean enableUserException) {
        this.enableUserException = enableUserException;
    }

    public void setLogFileUploadType(int logFileUploadType) {
        this.logFileUploadType = logFileUploadType;
    }

    public void setLogWriteLevel(int logWriteLevel) {
        this.logWriteLevel = logWriteLevel;
    }

    public void setUserExceptionRealUploadTimeInterval(int userExceptionRealUploadTimeInterval) {
        this.userExceptionRealUploadTimeInterval = userExceptionRealUploadTimeInterval;
    }

    @Override
    public String toString() {
        return "InitResponseData{" +
                "enableSdk=" + enableSdk +
                ", consoleDebugLevel=" + consoleDebugLevel +
                ", logWriteLevel=" + logWriteLevel +
                ", logFileUploadType=" + logFileUploadType +
                ", enableExtraFileUpload=" + enableExtraFileUpload +
                ", enableUserException=" + enableUserException +
                ", userExceptionRealUploadTimeInterval=" + userExceptionRealUploadTimeInterval +
                '}';
    }
}
