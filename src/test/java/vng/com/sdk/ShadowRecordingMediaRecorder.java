/*
 * Adds a written file to Robolectric's MediaRecorder shadow: start notes the clock and stop writes
 * a silent AMR-NB file whose length follows the recorded time, so code that reads the recording
 * finds data.
 */
package vng.com.sdk;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A phone's MediaRecorder leaves its recording in the output file; Robolectric's writes nothing.
 * This one writes, when it stops, what a quiet microphone gives in AMR-NB: the "#!AMR\n" header and
 * one empty frame (NO_DATA) for each 20 ms of the app's clock that it recorded.
 */
@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Uptime is Robolectric's fake clock, so a test sets the recording's length by moving the
        // clock between start and stop.
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // For example, 1000 ms recorded gives 1000 / 20 = 50 frames; under 20 ms still gives one
        // frame.
        long frames = Math.max(1, (SystemClock.uptimeMillis() - startedAt) / 20);
        // FileOutputStream replaces any earlier content at the output path the code under test
        // set.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (long i = 0; i < frames; i++) {
                // One byte per frame: a NO_DATA frame carries no speech data after it.
                out.write(0x7C);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
