/*
 * Unpacks synchronously in run(). On success it calls markPanelResource and then prepareResource
 * on the ResourceManager with the pack's key. On any IOException it only logs and stops, leaving
 * the pack unmarked and not loaded.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded pack's zip into unzipPath, marks it unpacked and goes on to load it.
 */
class DownloadAndUnzipTask implements Runnable {

    final ResourceManager manager;
    final String zipPath;
    final String unzipPath;
    final String key;

    DownloadAndUnzipTask(ResourceManager manager, String zipPath, String unzipPath, String key) {
        this.manager = manager;
        this.zipPath = zipPath;
        this.unzipPath = unzipPath;
        this.key = key;
    }

    @Override
    public void run() {
        File dir = new File(unzipPath);
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(zipPath));
            // The root ends with a separator, so a sibling directory such as "pack2" is not taken
            // as inside "pack".
            String root = dir.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // An entry such as "../x" resolves outside the target and aborts the whole unpack;
                // files written before it stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry " + entry.getName() + " leaves " + unzipPath);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives may list files without entries for their directories, so the parents
                // are created here.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // this reads only one entry's bytes.
                    out.write(IoUtils.readAll(zip));
                } finally {
                    IoUtils.closeAll(out);
                }
            }
        } catch (IOException e) {
            Logger.e("资源--" + key + " 解压失败 zipPath = " + zipPath + ", e = " + e);
            return;
        } finally {
            IoUtils.closeAll(zip);
        }
        Logger.d("资源--" + key + " 解压完成");
        // Marking comes only after every entry was written, so a failed unpack is never marked.
        manager.markPanelResource(key);
        manager.prepareResource(key);
    }
}
