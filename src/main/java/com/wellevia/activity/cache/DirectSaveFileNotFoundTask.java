/*
 * Same shape as the write-error task, but for a failure to open the file. When run, it passes the
 * task's url and the exception's message, possibly null, to onFail.
 */
package com.wellevia.activity.cache;

import java.io.FileNotFoundException;

/**
 * Reports on the main thread that the direct save could not open its file.
 */
class DirectSaveFileNotFoundTask implements Runnable {

    final DirectSaveTask saveTask;
    final FileNotFoundException e;

    DirectSaveFileNotFoundTask(DirectSaveTask saveTask, FileNotFoundException e) {
        this.saveTask = saveTask;
        this.e = e;
    }

    @Override
    public void run() {
        saveTask.callback.onFail(saveTask.url, e.getMessage());
    }
}
