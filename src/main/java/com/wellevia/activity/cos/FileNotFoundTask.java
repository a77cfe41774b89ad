/*
 * Runnable that reports a FileNotFoundException from an ImageWriteTask as a -502 failure,
 * identified by the write task's key and sent with the ImageFetchHandler's manager, callback and
 * latch.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundTask implements Runnable {

    final ImageWriteTask writeTask;
    final FileNotFoundException e;

    FileNotFoundTask(ImageWriteTask writeTask, FileNotFoundException e) {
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
                "Image downloadBytes : " + "FileNotFoundException message = " + e.getMessage(),
                writeTask.fetchHandler.latch);
    }
}
