/*
 * Runnable that reports a general exception from a FileWriteTask as a -502 failure, using the
 * CosDownloadTask's manager, callback, uuid and latch and adding the exception message to the
 * error text.
 */
package com.wellevia.activity.cos;

class ExceptionFileTask implements Runnable {

    final FileWriteTask writeTask;
    final Exception e;

    ExceptionFileTask(FileWriteTask writeTask, Exception e) {
        this.writeTask = writeTask;
        this.e = e;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifyFail(
                writeTask.downloadTask.manager,
                writeTask.downloadTask.callback,
                writeTask.downloadTask.uuid,
                -502,
                "Image downloadBytes : " + "Exception message = " + e.getMessage(),
                writeTask.downloadTask.latch);
    }
}
