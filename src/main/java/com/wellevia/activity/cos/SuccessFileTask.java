/*
 * Runnable that reports a finished FileWriteTask as a success with the written path and the
 * manager's emptyBytes, using the CosDownloadTask's manager, callback, uuid and latch.
 */
package com.wellevia.activity.cos;

class SuccessFileTask implements Runnable {

    final FileWriteTask writeTask;

    SuccessFileTask(FileWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifySuccess(
                writeTask.downloadTask.manager,
                writeTask.downloadTask.callback,
                writeTask.downloadTask.uuid,
                writeTask.path,
                writeTask.downloadTask.manager.emptyBytes,
                writeTask.downloadTask.latch);
    }
}
