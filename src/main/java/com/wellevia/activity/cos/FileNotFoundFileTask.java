/*
 * Runnable that turns a FileNotFoundException from a FileWriteTask into a -502 failure, sent with
 * the original CosDownloadTask's manager, callback, uuid and latch and including the exception
 * message.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundFileTask implements Runnable {

    final FileWriteTask writeTask;
    final FileNotFoundException e;

    FileNotFoundFileTask(FileWriteTask writeTask, FileNotFoundException e) {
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
                "Image downloadBytes : " + "FileNotFoundException message = " + e.getMessage(),
                writeTask.downloadTask.latch);
    }
}
