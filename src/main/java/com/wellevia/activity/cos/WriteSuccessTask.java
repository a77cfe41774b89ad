/*
 * Runnable that reports a finished ImageWriteTask as a success with its path and the manager's
 * emptyBytes, keyed by the write task's key and using the ImageFetchHandler's callback and latch.
 */
package com.wellevia.activity.cos;

class WriteSuccessTask implements Runnable {

    final ImageWriteTask writeTask;

    WriteSuccessTask(ImageWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifySuccess(
                writeTask.fetchHandler.manager,
                writeTask.fetchHandler.callback,
                writeTask.key,
                writeTask.path,
                writeTask.fetchHandler.manager.emptyBytes,
                writeTask.fetchHandler.latch);
    }
}
