/*
 * When run, joins dir and key with the platform separator, e.g. dir "/a" and key "b" give "/a/b",
 * and passes that path with the task's url and bytes to onSuccess.
 */
package com.wellevia.activity.cache;

import java.io.File;

/**
 * Reports a direct save on the main thread with the written file.
 */
class DirectSaveSuccessTask implements Runnable {

    final DirectSaveTask saveTask;
    final String dir;
    final String key;

    DirectSaveSuccessTask(DirectSaveTask saveTask, String dir, String key) {
        this.saveTask = saveTask;
        this.dir = dir;
        this.key = key;
    }

    @Override
    public void run() {
        saveTask.callback.onSuccess(saveTask.url, dir + File.separator + key, saveTask.bytes);
    }
}
