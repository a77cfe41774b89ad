/*
 * Holds the save task and the write error. When run, it hands the task's url and the error's
 * message, which may be null, to the task's onFail.
 */
package com.wellevia.activity.cache;

import java.io.IOException;

/**
 * Reports on the main thread that the direct save failed to write.
 */
class DirectSaveErrorTask implements Runnable {

    final DirectSaveTask saveTask;
    final IOException e;

    DirectSaveErrorTask(DirectSaveTask saveTask, IOException e) {
        this.saveTask = saveTask;
        this.e = e;
    }

    @Override
    public void run() {
        saveTask.callback.onFail(saveTask.url, e.getMessage());
    }
}
