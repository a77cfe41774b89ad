/*
 * Does what FileWriteTask does, but for bytes handed over by an ImageFetchHandler. The outcome
 * tasks posted to the main thread are built from this task, so they can reach the handler and the
 * key the caller is answered under.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies cached bytes to the requested named file through a temp file, then posts the result to
 * the main thread under key (the id the caller is answered with).
 */
class ImageWriteTask implements Runnable {

    final ImageFetchHandler fetchHandler;
    final String path;
    final File file;
    final byte[] data;
    final String key;

    ImageWriteTask(ImageFetchHandler fetchHandler, String path, File file, byte[] data, String key) {
        this.fetchHandler = fetchHandler;
        this.path = path;
        this.file = file;
        this.data = data;
        this.key = key;
    }

    @Override
    public void run() {
        // The order matches FileWriteTask: temp file first, then a rename, so the named file only
        // shows up complete.
        File temp = new File(path + ".temp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data, 0, data.length);
            out.flush();
            // Closed and nulled before the rename, so the bytes are on disk when it moves and
            // finally does not close the stream again.
            IoUtils.closeAll(out);
            out = null;
            // A false rename or a missing file after it goes to RenameFailTask, not to an
            // exception task.
            if (temp.renameTo(file) && file.exists()) {
                TaskExecutor.postToMain(new WriteSuccessTask(this));
            } else {
                TaskExecutor.postToMain(new RenameFailTask(this));
            }
        } catch (FileNotFoundException e) {
            TaskExecutor.postToMain(new FileNotFoundTask(this, e));
        } catch (IOException e) {
            TaskExecutor.postToMain(new IoErrorTask(this, e));
        } catch (Exception e) {
            TaskExecutor.postToMain(new ExceptionTask(this, e));
        } finally {
            IoUtils.closeAll(out);
        }
    }
}
