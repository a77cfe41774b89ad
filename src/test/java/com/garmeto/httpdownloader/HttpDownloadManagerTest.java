package com.garmeto.httpdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.lingxiao.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled from Random seed 4, so the content and its MD5 are the same on every run.
     */
    private final byte[] data = new byte[4096];
    private HttpServer server;
    private File saveDir;
    private String md5;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after the activity is built, so only this test's reports are read.
        UnityPlayer.messages.clear();
        new Random(4).nextBytes(data);
        File root = folder.newFolder("host");
        Files.write(new File(root, "patch.bin").toPath(), data);
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
        // restores leading zeros; a digest starting with byte 0x0f keeps its leading 0.
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        saveDir = folder.newFolder("save");
        // root is what the server serves, while downloads are saved into the separate saveDir.
        server = FileServer.start(0, root);
        HttpDownloadManager.SetRootObjectName("HttpDownloader");
        // These are the names that appear as message[1] in UnityPlayer.messages, which sent
        // filters on.
        HttpDownloadManager.SetFinishCallback("OnFinish");
        HttpDownloadManager.SetErrorCallback("OnError");
        HttpDownloadManager.SetContentLengthCallback("OnContentLength");
        HttpDownloadManager.SetDownloadCallback("OnDownload");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private long begin(String name, float limitKbps, String md5ForCheck) {
        // Every download is saved as patch.bin in saveDir with the same options. Only the served
        // name, the speed limit in kbps and the expected MD5 vary.
        return HttpDownloadManager.BeginDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name,
                saveDir.getPath(), "patch.bin", "", 5000, 1024, limitKbps, 0, true, true, true, md5ForCheck);
    }

    /** The messages sent so far to one callback, waiting up to 10 s for a first one. */
    private List<String> sent(String callback) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Polls every 10 ms for up to 1000 rounds and stops at the first round that finds
        // anything. The returned list holds every report so far, so later ones may not be in it
        // yet.
        for (int i = 0; i < 1000 && found.isEmpty(); i++) {
            Thread.sleep(10);
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    if (message[1].equals(callback)) {
                        found.add(message[2]);
                    }
                }
            }
        }
        return found;
    }

    private byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(saveDir, name).toPath());
    }

    @Test
    public void savesTheWholeFileAndReportsItsProgress() throws Exception {
        long id = begin("patch.bin", 4, md5);
        // The content length report reads id|4096.
        assertEquals(id + "|4096", sent("OnContentLength").get(0));
        assertEquals(4096, HttpDownloadManager.GetTotalLength(id));
        // At 4 kbps the transfer is still running when the length arrives, so neither the byte
        // count nor the progress has reached the end.
        assertTrue(HttpDownloadManager.GetDownloadedLength(id) < 4096);
        assertTrue(HttpDownloadManager.GetDownloadProgress(id, false) < 1);

        assertEquals(id + "|true", sent("OnFinish").get(0));
        assertArrayEquals(data, saved("patch.bin"));
        List<String> progress = sent("OnDownload");
        // Progress reports are id, bytes downloaded, total: they run from id|0|4096 to
        // id|4096|4096.
        assertEquals(id + "|0|4096", progress.get(0));
        assertEquals(id + "|4096|4096", progress.get(progress.size() - 1));
    }

    @Test
    public void aCancelledDownloadResumesFromItsTempFile() throws Exception {
        long first = begin("patch.bin", 4, md5);
        sent("OnContentLength");
        // Cancelling part-way reports finish false and error 14 with the timeout text, and keeps
        // the partial bytes in patch.bin_HpTemp.
        HttpDownloadManager.CancelDownload(first);
        assertEquals(first + "|false", sent("OnFinish").get(0));
        assertEquals(first + "|14|WebRequest timed out.", sent("OnError").get(0));
        long kept = saved("patch.bin_HpTemp").length;
        assertTrue(kept > 0 && kept < 4096);

        UnityPlayer.messages.clear();
        // The second download runs without a limit and resumes from the temp file. If 1500 bytes
        // were kept, its first progress report is id|1500|4096.
        long second = begin("patch.bin", 0, md5);
        assertEquals(second + "|true", sent("OnFinish").get(0));
        assertEquals(second + "|" + kept + "|4096", sent("OnDownload").get(0));
        assertArrayEquals(data, saved("patch.bin"));
    }

    @Test
    public void anEmptyFileIsSavedAtOnce() throws Exception {
        // empty.bin goes into the served host folder; the server reads from it after setUp has
        // started it.
        Files.write(new File(folder.getRoot(), "host/empty.bin").toPath(), new byte[0]);
        long id = begin("empty.bin", 0, "d41d8cd98f00b204e9800998ecf8427e");
        assertEquals(id + "|true", sent("OnFinish").get(0));
        assertEquals(0, saved("patch.bin").length);
        assertTrue(UnityPlayer.messages.stream().noneMatch(message -> message[1].equals("OnError")));
    }

    @Test
    public void aWrongMd5OrAFailingUrlEndsInItsError() throws Exception {
        long wrong = begin("patch.bin", 0, "0123456789abcdef0123456789abcdef");
        assertEquals(wrong + "|false", sent("OnFinish").get(0));
        // The error text carries the computed digest after get= and the expected one after set=.
        assertEquals(wrong + "|2|md5 check fail,get=" + md5 + ",set=0123456789abcdef0123456789abcdef", sent("OnError").get(0));
        assertFalse(new File(saveDir, "patch.bin").exists() || new File(saveDir, "patch.bin_HpTemp").exists());

        UnityPlayer.messages.clear();
        // A name the server lacks ends in error 12, whose text begins with the
        // FileNotFoundException class name.
        long missing = begin("missing.bin", 0, md5);
        assertEquals(missing + "|false", sent("OnFinish").get(0));
        assertTrue(sent("OnError").get(0).startsWith(missing + "|12|java.io.FileNotFoundException"));
    }
}
