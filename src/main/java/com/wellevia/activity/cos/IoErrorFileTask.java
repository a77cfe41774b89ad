/*
 * Runnable that reports an IOException from a FileWriteTask as a -502 failure, passing the
 * CosDownloadTask's manager, callback, uuid and latch and adding the exception message to the
 * error text.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoErrorFileTask implements Runnable {

    final FileWriteTask writeTask;
    final IOException e;

    IoErrorFileTask(FileWriteTask writeTask, IOException e) {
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
                "Image downloadBytes : " + "IOException message = " + e.getMessage(),
                writeTask.downloadTask.latch);
    }
}
