// Stand-in for the voice chat service's SDK (outside code; the tree names no voice library): rooms with members, recordings, voice messages kept by id, playback.
package voicechat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One player's voice client: made with the app's voice id and key and the player's member id
 * (init), it joins and quits rooms (the service keeps each room's members), opens and closes the
 * mic and the speaker while in a room, records from the microphone with MediaRecorder (AMR), uploads a recording
 * once it has a message key (the service keeps it under a new file id), downloads a kept file to
 * a path, and plays a file with MediaPlayer. Calls return OK or an error code at once; joining,
 * quitting, the message key, uploads, downloads and the end of a playback also report to the
 * Listener on the main thread. Nothing goes over a network, so no call waits or times out. The
 * rooms and the kept files are the service's: every client in the process shares them.
 */
public class VoiceChatService {
    public static final int OK = 0;
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_SETTINGS = 2;
    public static final int ERROR_NOT_IN_ROOM = 3;
    public static final int ERROR_RECORDING = 4;
    public static final int ERROR_NO_MESSAGE_KEY = 5;
    public static final int ERROR_FILE = 6;
    public static final int ERROR_PLAYING = 7;

    /** Room id -> the member ids in it. */
    public static final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();

    /** File id -> the bytes uploaded. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static final AtomicInteger fileIds = new AtomicInteger();

    public interface Listener {
        void onJoinRoom(int code, String roomId);

        void onQuitRoom(int code, String roomId);

        void onApplyMessageKey(int code);

        void onUploadFile(int code, String filePath, String fileId);

        void onDownloadFile(int code, String filePath, String fileId);

        void onPlayFile(int code, String filePath);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private String memberId;
    private boolean messageKey;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public VoiceChatService(Listener listener) {
        this.listener = listener;
    }

    /** Sets the client up for the app's voice id and key as the member; ERROR_INVALID_SETTINGS when one is blank. */
    public synchronized int init(String appId, String key, String memberId) {
        if (isBlank(appId) || isBlank(key) || isBlank(memberId)) {
            return ERROR_INVALID_SETTINGS;
        }
        this.memberId = memberId;
        return OK;
    }

    public synchronized int joinRoom(String roomId) {
        if (memberId == null) {
            return ERROR_NOT_INITIALIZED;
        }
        if (isBlank(roomId)) {
            return ERROR_NOT_IN_ROOM;
        }
        rooms.computeIfAbsent(roomId, id -> ConcurrentHashMap.newKeySet()).add(memberId);
        main.post(() -> listener.onJoinRoom(OK, roomId));
        return OK;
    }

    public synchronized int quitRoom(String roomId) {
        if (memberId == null) {
            return ERROR_NOT_INITIALIZED;
        }
        Set<String> members = roomId == null ? null : rooms.get(roomId);
        if (members == null || !members.remove(memberId)) {
            return ERROR_NOT_IN_ROOM;
        }
        if (members.isEmpty()) {
            rooms.remove(roomId);
        }
        main.post(() -> listener.onQuitRoom(OK, roomId));
        return OK;
    }

    public synchronized int openMic() {
        return roomCheck();
    }

    public synchronized int closeMic() {
        return roomCheck();
    }

    public synchronized int openSpeaker() {
        return roomCheck();
    }

    public synchronized int closeSpeaker() {
        return roomCheck();
    }

    /** Records from the microphone into the file (its folder is made). */
    public synchronized int startRecording(String filePath) {
        if (memberId == null) {
            return ERROR_NOT_INITIALIZED;
        }
        if (recorder != null || isBlank(filePath)) {
            return ERROR_RECORDING;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            return ERROR_RECORDING;
        }
        recorder = mediaRecorder;
        return OK;
    }

    public synchronized int stopRecording() {
        if (recorder == null) {
            return memberId == null ? ERROR_NOT_INITIALIZED : ERROR_RECORDING;
        }
        try {
            recorder.stop();
            return OK;
        } catch (RuntimeException e) {
            return ERROR_RECORDING;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /** Asks the service for the key that voice messages (uploads, downloads) need. */
    public synchronized void applyMessageKey() {
        int code = memberId == null ? ERROR_NOT_INITIALIZED : OK;
        messageKey = code == OK;
        main.post(() -> listener.onApplyMessageKey(code));
    }

    /** Uploads the file; the service keeps it under the file id it reports. */
    public synchronized int uploadFile(String filePath) {
        int code = messageCheck();
        if (code != OK) {
            return code;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException | RuntimeException e) {
            return ERROR_FILE;
        }
        String fileId = "voice-" + fileIds.incrementAndGet();
        files.put(fileId, bytes);
        main.post(() -> listener.onUploadFile(OK, filePath, fileId));
        return OK;
    }

    /** Writes the file kept under the id to the path (its folder is made). */
    public synchronized int downloadFile(String fileId, String downloadPath) {
        int code = messageCheck();
        if (code != OK) {
            return code;
        }
        byte[] bytes = fileId == null ? null : files.get(fileId);
        if (bytes == null || isBlank(downloadPath)) {
            return ERROR_FILE;
        }
        File file = new File(downloadPath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), bytes);
        } catch (IOException | RuntimeException e) {
            return ERROR_FILE;
        }
        main.post(() -> listener.onDownloadFile(OK, downloadPath, fileId));
        return OK;
    }

    /** Plays the file (one at a time); the end of the playback is reported with its path. */
    public synchronized int playFile(String filePath) {
        if (memberId == null) {
            return ERROR_NOT_INITIALIZED;
        }
        stopPlayFile();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(mp -> finishPlaying(mp, OK, filePath));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                finishPlaying(mp, ERROR_PLAYING, filePath);
                return true;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return ERROR_PLAYING;
        }
        player = mediaPlayer;
        return OK;
    }

    public synchronized int stopPlayFile() {
        if (player == null) {
            return memberId == null ? ERROR_NOT_INITIALIZED : ERROR_PLAYING;
        }
        player.stop();
        player.release();
        player = null;
        return OK;
    }

    private synchronized void finishPlaying(MediaPlayer mediaPlayer, int code, String filePath) {
        if (player == mediaPlayer) {
            player.release();
            player = null;
        }
        main.post(() -> listener.onPlayFile(code, filePath));
    }

    private int roomCheck() {
        return memberId == null ? ERROR_NOT_INITIALIZED : inRoom() ? OK : ERROR_NOT_IN_ROOM;
    }

    private int messageCheck() {
        return memberId == null ? ERROR_NOT_INITIALIZED : messageKey ? OK : ERROR_NO_MESSAGE_KEY;
    }

    private boolean inRoom() {
        for (Set<String> members : rooms.values()) {
            if (members.contains(memberId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
