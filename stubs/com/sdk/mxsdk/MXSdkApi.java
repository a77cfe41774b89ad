// Stand-in for the IM SDK's (outside code, not served) message factory.
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.body.MXVideoMsg;

public class MXSdkApi {
    public static final int TEXT = 1, IMAGE = 3, SOUND = 5, VIDEO = 6;

    public MXMessage createTextMessage(String text) {
        MXMessage message = new MXMessage();
        message.msgType = TEXT;
        message.text = text;
        return message;
    }

    public MXMessage createImageMessage(String path) {
        MXMessage message = new MXMessage();
        message.msgType = IMAGE;
        message.localPath = path;
        return message;
    }

    public MXMessage createSoundMessage(String path, int duration, Object extra, String format, String ext) {
        MXMessage message = new MXMessage();
        message.msgType = SOUND;
        message.localPath = path;
        message.duration = duration;
        message.ext = ext;
        return message;
    }

    public MXMessage createVideoMessage(String url, String snapshotUrl, int duration, String ext) {
        MXMessage message = new MXMessage();
        message.msgType = VIDEO;
        message.videoMsg = new MXVideoMsg(url, snapshotUrl, duration);
        message.duration = duration;
        message.ext = ext;
        return message;
    }
}
