/*
 * Holds one user exception event: its category, name, reason, call stack, extra info, thread,
 * device IP and timing. Two events count as equal when their category, name and reason match.
 * isValid checks that an event is complete.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserExceptionAction {

    public String category;

    public String name;

    public String reason;

    public List<String> callStack;

    public Map<String,String> extraInfo;

    public String threadInfo;

    public String deviceIp;

    public long timestamp;

    public long duration;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a UserExceptionAction.
        if (o == null || UserExceptionAction.class != o.getClass()) return false;
        UserExceptionAction that = (UserExceptionAction) o;
        // The call stack, extra info, thread, IP and timing are ignored, so events that differ
        // only there are equal.
        return Objects.equals(category, that.category) && Objects.equals(name, that.name) && Objects.equals(reason, that.reason);
    }

    public boolean isValid(){
        // For example, timestamp 1000 with duration 50 passes, while a duration of 0 or of 1000
        // fails; an empty category, name or reason also fails.
        return !TextUtils.isEmpty(category) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(reason) && timestamp > 0 && duration > 0 && duration < timestamp;
    }

    @Override
    public String toString() {
        return "UserExceptionAction{" +
                "category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", reason='" + reason + '\'' +
                ", callStack=" + callStack +
                ", extraInfo=" + extraInfo +
                ", threadInfo='" + threadInfo + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", timestamp=" + timestamp +
                ", duration=" + duration +
                '}';
    }
}
