/*
 * Background step of a download that must end as a file. It writes the bytes, renames them into
 * place and posts one of five outcome tasks to the main thread. Each outcome task is built from
 * this task, so it can reach the download task and both paths.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a download's bytes to its named file through a temp file, then posts the result to the
 * main thread.
 */
class FileWriteTask implements Runnable {

    final CosDownloadTask downloadTask;
    final String path;
    final File file;
    final byte[] data;

    FileWriteTask(CosDownloadTask downloadTask, String path, File file, byte[] data) {
        this.downloadTask = downloadTask;
        this.path = path;
        this.file = file;
        this.data = data;
    }

    @Override
    public void run() {
        // Writing to a sibling temp file means the named file only appears through the rename,
        // never half written.
        File temp = new File(path + ".temp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data, 0, data.length);
            out.flush();
            // The stream is closed before the rename and then nulled, so the finally block only
            // closes a stream left open by an exception.
            IoUtils.closeAll(out);
            out = null;
            // A rename that returns false, or a file missing afterwards, is reported as a rename
            // failure rather than as an exception.
            if (temp.renameTo(file) && file.exists()) {
                TaskExecutor.postToMain(new SuccessFileTask(this));
            } else {
                TaskExecutor.postToMain(new RenameFailFileTask(this));
            }
        } catch (FileNotFoundException e) {
            TaskExecutor.postToMain(new FileNotFoundFileTask(this, e));
        } catch (IOException e) {
            TaskExecutor.postToMain(new IoErrorFileTask(this, e));
        } catch (Exception e) {
            TaskExecutor.postToMain(new ExceptionFileTask(this, e));
        } finally {
            IoUtils.closeAll(out);
        }
    }
}
