/*
 * Drives the PhoneCamera functions through SdkManager.invoke with JSON as the game sends it, then
 * plays the system's answers back into MainActivity. Tests check the intents started, the files
 * written under DCIM and the messages recorded on UnityPlayer.messages. setUp clears those
 * messages and points the public folders into external storage, so paths in the JSON match where
 * files are looked for. Permission prompts are answered by granting in the shadow application and
 * then calling onRequestPermissionsResult by hand.
 */
package com.brimemex.lingxiao.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneCameraTest {
    private MainActivity activity;
    private String dir;

    @Before
    public void setUp() {
        // The message list is static, so it is cleared to keep earlier tests' messages out of
        // lastMessage.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As on a device: the public folders lie in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Ends with a slash because tests and the DIR placeholder join names straight onto it.
        dir = dcim + "/";
    }

    private File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        File file = new File(dir + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 with a blank ARGB bitmap; only the format and size matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file;
    }

    /** The type and size of the image file written under dir. */
    private BitmapFactory.Options decoded(String name) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, which fills outMimeType, outWidth and outHeight without decoding
        // pixels.
        options.inJustDecodeBounds = true;
        byte[] bytes = Files.readAllBytes(new File(dir + name).toPath());
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return options;
    }

    private void invoke(String func, String json) {
        // Single quotes keep the JSON readable inside Java strings; DIR becomes the DCIM path.
        SdkManager.getInstance().invoke("PhoneCamera", func, json.replace("'", "\"").replace("DIR", dir));
    }

    private ShadowActivity.IntentForResult answer(Intent data) {
        // Takes the oldest pending request and answers it with RESULT_OK, returning the request so
        // tests can check its intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    private String[] lastMessage() {
        // Each message is target, method and payload, matching the target, func and filename in
        // the JSON.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void takePictureScalesThePickedImageIntoAJpeg() throws Exception {
        File picked = image("picked.png", 200, 100, Bitmap.CompressFormat.PNG);
        invoke("TakePicture", "{'dir':'DIR','filename':'shot','bcapture':false,'iconscale':0,'maxpixelnum':5000,"
                + "'func':'OnPhoto','target':'Camera','logfunc':'OnLog'}");
        // A picked image arrives as ACTION_PICK answered with the file's Uri.
        assertEquals(Intent.ACTION_PICK, answer(new Intent().setData(Uri.fromFile(picked))).intent.getAction());

        BitmapFactory.Options jpeg = decoded("shot.jpg");
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The 200 by 100 source comes out 128 by 64, the same 2:1 ratio under the maxpixelnum
        // setting.
        assertEquals(128, jpeg.outWidth);
        assertEquals(64, jpeg.outHeight);
        assertArrayEquals(new String[]{"Camera", "OnPhoto", "shot"}, lastMessage());

        // a picked file that is no image gives the game no photo, as a cancel does
        File broken = new File(dir + "broken.png");
        Files.write(broken.toPath(), "no image".getBytes());
        int sent = UnityPlayer.messages.size();
        invoke("TakePicture", "{'dir':'DIR','filename':'none','bcapture':false,'iconscale':0,'maxpixelnum':5000,"
                + "'func':'OnPhoto','target':'Camera','logfunc':'OnLog'}");
        answer(new Intent().setData(Uri.fromFile(broken)));
        // The count is unchanged, so no OnPhoto message was sent for the broken file.
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void captureAsksForTheCameraThenShootsThroughTheFileProvider() throws Exception {
        invoke("TakePicture", "{'dir':'DIR','filename':'selfie','bcapture':true,'iconscale':1,'maxpixelnum':100000,"
                + "'func':'OnPhoto','target':'Camera','logfunc':'OnLog'}");
        // 10105 is the request code the camera permission prompt uses; the result below is sent
        // back with it.
        assertEquals(10105, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the result itself, so the test calls the callback after
        // granting.
        activity.onRequestPermissionsResult(10105, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Written before answering, as a camera app fills the output file before returning; the
        // capture answer carries no data.
        image("selfie_temp.jpg", 60, 40, Bitmap.CompressFormat.JPEG);
        Intent capture = answer(null).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.parse("content://cyvonix.forsakenworld2.mmorpg.sea.provider/external/DCIM/selfie_temp.jpg"),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, capture.getFlags());
        assertEquals(60, decoded("selfie.jpg").outWidth);
        // The final selfie.jpg is made from the temp file, which is then deleted.
        assertFalse(new File(dir + "selfie_temp.jpg").exists());
        assertArrayEquals(new String[]{"Camera", "OnPhoto", "selfie"}, lastMessage());

        // a video capture too waits for the camera
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        invoke("TakeVideo", "{'dir':'DIR','filename':'clip','bcapture':true,'func':'OnVideo','target':'Camera','logfunc':'OnLog',"
                + "'quality':1,'maxsize':1048576,'maxduration':30}");
        // Robolectric records a permission prompt as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(10105, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void takeVideoCopiesThePickedVideoWithAThumbnail() throws Exception {
        File picked = new File(dir + "clip.mp4");
        // Eight bytes forming an MP4 ftyp box header; the test compares bytes, not playback.
        Files.write(picked.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The frame is registered under the copy's path, so the thumbnail is taken from movie.mp4,
        // not the picked clip.mp4.
        ShadowMediaMetadataRetriever.addFrame(dir + "movie.mp4", 1, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        invoke("TakeVideo", "{'dir':'DIR','filename':'movie','bcapture':false,'func':'OnVideo','target':'Camera','logfunc':'OnLog',"
                + "'quality':1,'maxsize':1048576,'maxduration':30}");
        Intent pick = answer(new Intent().setData(Uri.fromFile(picked))).intent;
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The copy must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(dir + "movie.mp4").toPath()));
        // The 1920-wide frame gives a 455-wide PNG thumbnail beside the copy.
        assertEquals(455, decoded("movie.mp4.png").outWidth);
        assertArrayEquals(new String[]{"Camera", "OnVideo", "1movie.mp4"}, lastMessage());
    }

    @Test
    public void notifyAlbumAsksTheMediaScanner() {
        invoke("NotifyAlbum", "{'target':'DIRshot.jpg'}");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + dir + "shot.jpg"), scan.getData());
    }
}
