/*
 * Runnable that reports a -502 failure for a FileWriteTask whose rename failed or whose file does
 * not exist, using the CosDownloadTask's manager, callback, uuid and latch.
 */
package com.wellevia.activity.cos;

class RenameFailFileTask implements Runnable {

    final FileWriteTask writeTask;

    RenameFailFileTask(FileWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifyFail(
                writeTask.downloadTask.manager,
                writeTask.downloadTask.callback,
                writeTask.downloadTask.uuid,
                -502,
                "Image downloadBytes : renameTo fail or file not exists. ",
                writeTask.downloadTask.latch);
    }
}
