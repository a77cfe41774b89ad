/*
 * Tests UploadAndDownloadManager's image upload and download against a CosServer whose maps the
 * tests fill. urls maps a uuid to an object URL, objects holds stored bytes by path, and headers
 * records each upload's request headers. setUp points CosRequestQueue at the server through a
 * system property and initialises AppManager with user u1; tearDown undoes both. Results reach got
 * as the uuid followed by a path, URL or error code, and downloaded contents go to bytes. download
 * and upload each start one request and return the first entry it adds.
 */
package com.wellevia.activity.cos;

import static com.wellevia.activity.Waits.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimemex.lingxiao.MainActivity;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.manager.AppManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.CosRequestQueue;
import standin.CosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadAndDownloadManagerTest {
    private final UploadAndDownloadManager manager = UploadAndDownloadManager.getInstance();
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Downloaded contents in arrival order, kept apart from got so tests can compare bytes.
     */
    private final List<byte[]> bytes = new CopyOnWriteArrayList<>();
    private MainActivity activity;
    private CosServer server;

    private final ICosDownloadCallback downloaded = new ICosDownloadCallback() {
        @Override
        public void onSuccess(String uuid, String path, byte[] content) {
            bytes.add(content);
            got.add(uuid + " " + path);
        }

        @Override
        public void onFail(String uuid, int code, String msg) {
            got.add(uuid + " " + code);
        }
    };

    private final ICosUploadParamCallback uploaded = new ICosUploadParamCallback() {
        @Override
        public void onSuccess(String uuid, String url) {
            got.add(uuid + " " + url);
        }

        @Override
        public void onFail(String uuid, int code, String msg) {
            got.add(uuid + " " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server = CosServer.start(0);
        System.setProperty(CosRequestQueue.SERVER_PROPERTY, server.url);
        AppManager.getInstance().init(activity, "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(CosRequestQueue.SERVER_PROPERTY);
    }

    private CosDownloadBean bean(String uuid, String filePath) {
        CosDownloadBean bean = new CosDownloadBean();
        bean.uuid = uuid;
        bean.businessType = "avatar";
        // needFilePath follows filePath: with null, only the bytes are asked for and the success
        // entry ends in an empty path.
        bean.needFilePath = filePath != null;
        bean.filePath = filePath;
        return bean;
    }

    private String download(CosDownloadBean bean) throws InterruptedException {
        // The length is taken before the call, so the entry returned is the first one this call
        // adds even though earlier ones stay in the list.
        int n = got.size();
        manager.downloadImage(activity, bean, 1, "test", downloaded);
        until(() -> got.size() > n);
        return got.get(n);
    }

    private String upload(CosUploadBean bean, String filePath, String uuid) throws InterruptedException {
        int n = got.size();
        manager.uploadImage(activity, bean, filePath, uuid, uploaded);
        until(() -> got.size() > n);
        return got.get(n);
    }

    @Test
    public void downloadLooksUpTheUrlWritesTheNamedFileAndServesTheNextFromTheCache() throws Exception {
        byte[] image = "png bytes".getBytes();
        server.objects.put("/objects/avatar/a.png", image);
        server.urls.put("uuid-a", server.url + "/objects/avatar/a.png");
        server.objects.put("/objects/avatar/b.png", image);
        server.urls.put("uuid-b", server.url + "/objects/avatar/b.png");

        // The relative filePath is resolved under the app's files directory: pics/mine.png becomes
        // filesDir/pics/mine.png.
        String named = new File(activity.getFilesDir(), "pics/mine.png").getPath();
        assertEquals("uuid-a " + named, download(bean("uuid-a", "pics/mine.png")));
        assertArrayEquals(image, Files.readAllBytes(new File(named).toPath()));
        assertEquals("uuid-b ", download(bean("uuid-b", null)));
        assertArrayEquals(image, bytes.get(1));

        // the objects are gone from the store: both come from the image cache (disk and memory)
        server.objects.clear();
        // Repeated while downloads fail with -502. The entry of the one that succeeds shows an
        // absolute file path.
        until(() -> {
            try {
                return !download(bean("uuid-a", "pics/mine.png")).endsWith("-502");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(got.get(got.size() - 1).startsWith("uuid-a /"));
        assertArrayEquals(image, bytes.get(bytes.size() - 1));
        // uuid-b, saved without a file, is still answered with its bytes while the store is empty.
        assertEquals("uuid-b ", download(bean("uuid-b", null)));
        assertArrayEquals(image, bytes.get(bytes.size() - 1));
    }

    @Test
    public void downloadFailsWithoutObjectUrlOrServer() throws Exception {
        server.urls.put("uuid-gone", server.url + "/objects/avatar/gone.png");
        // A URL whose object is missing and a uuid with no URL both end in -502. Once the server
        // is stopped, the same request ends in -503.
        assertEquals("uuid-gone -502", download(bean("uuid-gone", null)));
        assertEquals("uuid-unknown -502", download(bean("uuid-unknown", null)));
        server.stop();
        assertEquals("uuid-gone -503", download(bean("uuid-gone", null)));
    }

    @Test
    public void uploadPutsTheImageUnderTheRulesPathWithItsWatermark() throws Exception {
        GameUserInfo role = new GameUserInfo();
        role.roleId = "10001";
        role.serviceId = "7";
        // The role stored for u1 supplies the x-cos-role-id header.
        GameUserInfoHolder.getInstance().putGameUserInfoBean("u1", role);
        File file = new File(activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), "shot".getBytes());
        CosUploadBean bean = new CosUploadBean();
        bean.businessType = "avatar";
        bean.waterMark = "logo";

        // The object path joins the business type and the file name: avatar and shot.png give
        // /objects/avatar/shot.png, and success reports the full URL.
        assertEquals("up-1 " + server.url + "/objects/avatar/shot.png", upload(bean, file.getPath(), "up-1"));
        assertArrayEquals("shot".getBytes(), server.objects.get("/objects/avatar/shot.png"));
        Map<String, String> headers = server.headers.get("/objects/avatar/shot.png");
        // The watermark name logo set on the bean appears inside this header value.
        assertEquals("watermark/1/image/logo/gravity/southeast/dx/10/dy/10/dissolve/80/blogo/1", headers.get("x-cos-watermark"));
        assertEquals("10001", headers.get("x-cos-role-id"));
        // the rule asks for the url to be reported: the upload's uuid now downloads it
        assertEquals("up-1 ", download(bean("up-1", null)));
        assertArrayEquals("shot".getBytes(), bytes.get(0));
    }

    @Test
    public void uploadFailsWithoutRuleUrlOrWatermarkPlacement() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), "shot".getBytes());
        CosUploadBean bean = new CosUploadBean();
        bean.businessType = "none";
        // Business type none ends in -503 both with and without an uploadUrl. emotion with a
        // watermark ends in -502, and none of the three stores an object.
        assertEquals("up-2 -503", upload(bean, file.getPath(), "up-2"));
        bean.uploadUrl = "none/shot.png";
        assertEquals("up-3 -503", upload(bean, file.getPath(), "up-3"));
        bean.businessType = "emotion";
        bean.waterMark = "logo";
        assertEquals("up-4 -502", upload(bean, file.getPath(), "up-4"));
        assertTrue(server.objects.isEmpty());
    }
}
