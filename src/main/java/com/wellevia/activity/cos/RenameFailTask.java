/*
 * Runnable that reports an ImageWriteTask's failed rename or missing file as -502, keyed by the
 * write task's key and using the ImageFetchHandler's manager, callback and latch.
 */
package com.wellevia.activity.cos;

class RenameFailTask implements Runnable {

    final ImageWriteTask writeTask;

    RenameFailTask(ImageWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        UploadAndDownloadManager.notifyFail(
                writeTask.fetchHandler.manager,
                writeTask.fetchHandler.callback,
                writeTask.key,
                -502,
                "Image downloadBytes : renameTo fail or file not exists. ",
                writeTask.fetchHandler.latch);
    }
}
