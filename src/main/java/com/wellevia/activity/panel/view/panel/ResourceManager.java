/*
 * Moves each emotion resource package through three stages: the zip is downloaded into the cache
 * directory, it is unpacked into a folder named after its key, and its contents are loaded into
 * EmotionRegistry's memory maps. Each stage is checked through a SharedPreferences flag plus a
 * file check, and a missing stage hands the work to a background task (ZipDownloadTask or
 * DownloadAndUnzipTask) that is given this manager. markZipResource and markPanelResource set the
 * flags that isZipDownloaded and isUnzipped read. The listener hears onReady only after a local
 * load succeeds. The context must be set by one of the public entry methods before any path or
 * preference lookup.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPanelItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.util.EmotionKeyUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * 资源管理器
 */
public class ResourceManager {
    private static final String TAG = "KeyBoardResourceManager";

    private ResourceListener listener;
    private Context context;
    private List<EmotionPanelItem> emotionItems;

    public ResourceManager(ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * 加载资源
     */
    private void loadResource(String key,
                              String url) {
        // The zip counts as downloaded only when its flag in "wp_zip_resource" is non-empty and
        // the zip file exists with a non-zero length; if either is missing, the zip is fetched
        // again.
        if (!isZipDownloaded(key)) { //第一步 判断是否完成了下载
            Logger.d("资源--" + key + " --1.未进行下载处理");
            downloadZip(key, url);
        } else {
            Logger.d("资源--" + key + " --1.已进行下载处理");
            prepareResource(key);
        }
    }

    /**
     * 加载本地文件
     */
    final void loadLocalFile(String destPath, final String resKey, int type) {
        // Only success reaches the listener; failure and error are just logged, so the listener
        // gets no signal for them.
        ResourceLoader.loadLocalFile(destPath, resKey, type, new ResourceLoader.LoadCallback() {
            @Override
            public void onFailure(String message) {
                Logger.d("加载本地文件失败\n" + message);
            }

            @Override
            public void onError(String error) {
                Logger.d("加载本地文件失败\n" + error);
            }

            @Override
            public void onSuccess(String key) {
                Logger.d(key + "资源文件加载本地文件成功\n");
                if (listener != null) {
                    listener.onReady(key);
                }
            }
        });
    }

    private void downloadResource(String key) {
        // For key "abc" this gives "<cache>/abc.zip" as the source archive and "<cache>/abc" as
        // the target folder.
        String zipFilePath = getCacheFilePath(key + ".zip");
        String unzipFilePath = getCacheFilePath(key);
        TaskExecutor.execute(new DownloadAndUnzipTask(this, zipFilePath,
                unzipFilePath, key));
    }

    /**
     * 是否已经存放在内存中
     */
    private boolean isInMemory(String key, int type) {
        // The key and type are combined into one registry key; the resource counts as loaded only
        // when the info map has an entry and the list map has a non-empty list for it.
        return (EmotionRegistry.infoMap.get(EmotionKeyUtils.buildKey(key, type)) != null)
                && (EmotionRegistry.listMap.get(EmotionKeyUtils.buildKey(key, type)) != null)
                && EmotionRegistry.listMap.get(EmotionKeyUtils.buildKey(key, type)).size() > 0;
    }

    private String getCacheFilePath(String key) {
        // 检测是否有SD卡
        final String cachePath;
        // External cache is used when storage is mounted or cannot be removed; getExternalCacheDir
        // can still return null, so internal cache is the fallback. Needs context already set,
        // otherwise this throws.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath + File.separator + key;
    }

    private void downloadZip(String key, String url) {
        String zipFilePath = getCacheFilePath(key + ".zip");

        TaskExecutor.execute(new ZipDownloadTask(this, url, zipFilePath,
                key));
    }

    final void prepareResource(String resKey) {
        // Reached only after the zip is flagged as downloaded; if it is not yet unpacked,
        // DownloadAndUnzipTask is run on the existing zip.
        if (!isUnzipped(resKey)) { //第二步 判断压缩包是否完成了解压
            Logger.d("资源--" + resKey + " --2.未进行解压处理");
            downloadResource(resKey);
        } else {
            Logger.d("资源--" + resKey + "  --2.已经进行解压处理");
            String destPath = getCacheFilePath(resKey);
            // Type is fixed at 1 here, so only type-1 registry entries are checked and loaded on
            // this path.
            if (!isInMemory(resKey, 1)) { //第三步 判断对应的资源是否存放到内存中
                Logger.d("资源--" + resKey + "  --3.未进行内存处理");
                loadLocalFile(destPath, resKey, 1);
            } else {
                Logger.d("资源--" + resKey + " --3.已经进行内存处理");
            }
        }
    }

    /**
     * 是否已经解压了
     */
    private boolean isUnzipped(String resKey) {
        SharedPreferences preferences = context.getSharedPreferences("wp_panel_resource",
                Context.MODE_PRIVATE);
        // markPanelResource stores the key as its own value, so any non-empty string means the
        // flag is set; the directory check catches a cleared cache even when the flag survives.
        return (preferences != null)
                && !TextUtils.isEmpty(preferences.getString(resKey, ""))
                && new File(getCacheFilePath(resKey)).isDirectory();
    }

    final void markPanelResource(String resKey) {
        SharedPreferences preferences = context.getSharedPreferences("wp_panel_resource",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so a check made right after this returns sees the flag.
        preferences.edit().putString(resKey, resKey).commit();
    }

    final void markZipResource(String resKey) {
        SharedPreferences preferences = context.getSharedPreferences("wp_zip_resource",
                Context.MODE_PRIVATE);
        preferences.edit().putString(resKey, resKey).commit();
    }

    /**
     * 压缩包是否下载了
     */
    private boolean isZipDownloaded(String resKey) {
        SharedPreferences preferences = context.getSharedPreferences("wp_zip_resource",
                Context.MODE_PRIVATE);
        String filePath = getCacheFilePath(resKey + ".zip");
        File file = new File(filePath);

        boolean valid = (preferences != null)
                && !TextUtils.isEmpty(preferences.getString(resKey, ""))
                && file.exists()
                && file.length() > 0;


        return valid;
    }

    /**
     * Keeps the application context for every later cache path and preference lookup, then runs
     * all stage checks on the executor thread, off the caller's thread.
     */
    public void preloadEmotions(Activity activity, final List<EmotionPanelItem> emotions) {
        this.context = activity.getApplicationContext();
        emotionItems = emotions;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < emotions.size(); i++) {
                    EmotionPanelItem emotionPanelItem = emotions.get(i);
                    String key = emotionPanelItem.resourceName;
                    String url = emotionPanelItem.url;
                    loadResource(key, url);
                }
            }
        });


    }

    /**
     * No download or unzip check: each item's emotionKey is passed as the load path, and its
     * resourceName as the key.
     */
    public void loadLocalEmotions(Activity activity, List<EmotionPanelItem> emotions) {
        this.context = activity.getApplicationContext();
        for (int i = 0; i < emotions.size(); i++) {
            EmotionPanelItem item = emotions.get(i);
            loadLocalFile(item.emotionKey, item.resourceName, 1);
        }
    }

    public void loadEmotion(String key, String destPath, int type) {
        if (!isInMemory(key, type)) { //第三步 判断对应的资源是否存放到内存中
            Logger.d("资源--" + key + "  --3.未进行内存处理");
            loadLocalFile(destPath, key, type);
        } else {
            Logger.d("资源--" + key + " --3.已经进行内存处理");
        }
    }


    /**
     * if not ready, download async
     */
    public void initEmotions(Activity activity, final List<EmotionPanelItem> emotions) {
        // Same stage checks as preloadEmotions, but run on the calling thread; only the download
        // and unzip work goes to background tasks.
        this.context = activity.getApplicationContext();
        emotionItems = emotions;
        for (int i = 0; i < emotions.size(); i++) {
            EmotionPanelItem emotionPanelItem = emotions.get(i);
            String key = emotionPanelItem.resourceName;
            loadResource(key, emotionPanelItem.url);
        }
    }

    public interface ResourceListener {
        void onReady(String resKey);
    }
}
