/*
 * Runnable that reports a general exception from an ImageWriteTask as a -502 failure, using the
 * ImageFetchHandler's manager, callback and latch, with the write task's key as the identifier.
 */
package com.wellevia.activity.cos;

class ExceptionTask implements Runnable {

    final ImageWriteTask writeTask;
    final Exception e;

    ExceptionTask(ImageWriteTask writeTask, Exception e) {
        this.writeTask = writeTask;
        this.e = e;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifyFail(
                writeTask.fetchHandler.manager,
                writeTask.fetchHandler.callback,
                writeTask.key,
                -502,
                "Image downloadBytes : " + "Exception message = " + e.getMessage(),
                writeTask.fetchHandler.latch);
    }
}
