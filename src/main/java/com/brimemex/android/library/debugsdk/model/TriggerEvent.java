/*
 * Describes one event of four kinds, each using only the config field that matches its type.
 * isValid checks that this field is present and passes its own check, and equals and hashCode
 * compare just the type and that field, so other fields set on an event do not affect equality.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;

import java.util.Objects;

public class TriggerEvent {
    public EventType type;

    public WriteConfig writeConfig;

    public SendConfig sendConfig;

    public UserExceptionAction exceptionAction;



    public enum EventType {
        WRITE, // 写数据
        SEND, // 发送数据
        FLUSH, // 刷盘
        USER_EXCEPTION, //异常动作
    }

    /**
     * 校验数据有效性
     *
     * @return true-有效，false-无效
     */
    public boolean isValid() {
        if (type == null) {
            return false;
        }
        if (type == EventType.SEND && (sendConfig == null || !sendConfig.needsSend())) {
            return false;
        }
        if (type == EventType.WRITE && (writeConfig == null || !writeConfig.isConfigured())) {
            return false;
        }
        // Flush needs no config, so it is valid whatever the other fields hold.
        if (type == EventType.FLUSH) {
            return true;
        }
        if (type == EventType.USER_EXCEPTION && (exceptionAction == null || !exceptionAction.isValid())) {
            return false;
        }

        // Reached for WRITE, SEND or USER_EXCEPTION events whose config passed its own check.
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TriggerEvent.class != o.getClass()) {
            return false;
        }

        TriggerEvent that = (TriggerEvent) o;
        if (type != that.type) {
            return false;
        }
        if (type == EventType.WRITE) {
            return Objects.equals(writeConfig, that.writeConfig);
        } else if (type == EventType.SEND) {
            return Objects.equals(sendConfig, that.sendConfig);
        } else if (type == EventType.USER_EXCEPTION) {
            return Objects.equals(exceptionAction, that.exceptionAction);
        }


        // Only FLUSH reaches here, so two separate FLUSH instances are never equal; only the same
        // instance is.
        return false;
    }

    @Override
    public int hashCode() {
        // The hash includes only the config that equals compares for the type.
        if (type == EventType.WRITE) {
            return Objects.hash(type, writeConfig);
        } else if (type == EventType.SEND) {
            return Objects.hash(type, sendConfig);
        } else if (type == EventType.USER_EXCEPTION) {
            return Objects.hash(type, exceptionAction);
        }
        return Objects.hashCode(type);
    }
}
