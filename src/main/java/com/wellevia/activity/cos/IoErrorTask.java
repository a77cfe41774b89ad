/*
 * Runnable that reports an IOException from an ImageWriteTask as a -502 failure, keyed by the
 * write task's key and sent with the ImageFetchHandler's manager, callback and latch.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoErrorTask implements Runnable {

    final ImageWriteTask writeTask;
    final IOException e;

    IoErrorTask(ImageWriteTask writeTask, IOException e) {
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
                "Image downloadBytes : " + "IOException message = " + e.getMessage(),
                writeTask.fetchHandler.latch);
    }
}
