/*
 * Runs picture and video capture, or gallery picks, for the host activity and reports each result
 * through UnitySendMessage. TakePicture and TakeVideo store the request's parameters in fields,
 * build a capture or pick Intent and start it with a request code. onActivityResult later reads
 * those same fields to process the result, so each new call overwrites the previous request's
 * state. When the camera permission is missing, the launch is deferred: currentState records which
 * kind of request was pending, and onRequestPermissionsResult relaunches it. Pictures are decoded,
 * downscaled to a pixel budget and saved as JPEG, while picked videos are copied into dir and
 * every video gets a PNG thumbnail beside it.
 */
package com.brimemex.lingxiao.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.MyFileProvider;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class PhoneCamera extends SdkModuleBase {
    /**
     * Request codes for startActivityForResult and requestPermissions; they must stay distinct
     * because both result callbacks route purely by code.
     */
    final static int CodeTakePicture = 10101;
    final static int CodeTakeIcon = 10102;
    final static int CodeClipPicture = 10103;
    final static int CodeTakeVideo = 10104;
    final static int CodeCameraPermission = 10105;
    /**
     * Values for currentState; its initial -1 matches neither, so a permission result before any
     * capture call launches nothing.
     */
    final static int takePhotoState = 1;
	final static int getVideoState = 2;
	private static PhoneCamera instance = null;

    /**
     * Lazily creates the shared instance on first call; init must run on it before any capture
     * method, since mContext stays null until then.
     */
    public static PhoneCamera GetInstance()
    {
        if(instance == null) instance = new PhoneCamera();
        return instance;
    }

    @Override
    public void init(String channelName, MainActivity activity) {
        super.init(channelName, activity);
        Init(activity);
    }

    /**
     * uri/path name the final output file; uritemp/pathtemp name the scratch file the camera
     * writes a picture into before it is processed.
     */
    private Uri uri;
    private Uri uritemp;
    private String path;
    private String pathtemp;

    private MainActivity mContext = null;
    /**
     * Kept so that, for video, onRequestPermissionsResult can launch the exact intent TakeVideo
     * prepared.
     */
    private Intent intent;
    private String dir;
    private String filename;
    private boolean bcapture;
    private int iconscale;
    /**
     * Holds a pixel budget for pictures (from maxpixelnum) but a byte limit for videos.
     */
    private int maxsize;
    private String func;
    private String target;
    private String logfunc;
    private int requestcode;
    private int currentState = -1;

    public void Init(MainActivity context)
    {
        mContext =  context;
    }


    /**
     * Unboxes the map values, so a missing bcapture, iconscale or maxpixelnum key throws
     * NullPointerException before anything starts.
     */
    public void TakePicture(Map<String,Object> params)
    {

        String dir = (String)params.get("dir");
        String filename = (String)params.get("filename");
        boolean bcapture = (Boolean) params.get("bcapture");
        int iconscale = (Integer) params.get("iconscale");
        int maxpixelnum = (Integer) params.get("maxpixelnum");
        String func = (String) params.get("func");
        String target = (String) params.get("target");
        String logfunc = (String) params.get("logfunc");

        TakePicture(dir,filename,bcapture,iconscale,maxpixelnum,func,target,logfunc);
    }

    /**
     * As with pictures, quality, maxsize and maxduration must be present, or unboxing throws.
     */
    public void TakeVideo(Map<String,Object> params)
    {

        String dir = (String)params.get("dir");
        String filename = (String)params.get("filename");
        boolean bcapture = (Boolean) params.get("bcapture");

        String func = (String) params.get("func");
        String target = (String) params.get("target");
        String logfunc = (String) params.get("logfunc");
		int quality = (Integer)params.get("quality");
		int maxsize = (Integer)params.get("maxsize");
		int maxduration = (Integer)params.get("maxduration");

        TakeVideo(dir,filename,bcapture,func,target,logfunc,quality,maxsize,maxduration);
    }

    public void NotifyAlbum(Map<String,Object> params)
    {
        String path = (String)params.get("target");
        Uri uri = Uri.parse("file://" + path);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }


    private void print(String content) {
        mContext.LogPhone(content);
    }

    /**
     * Fields are set first because both the deferred permission path and onActivityResult read
     * them later.
     */
    public void TakePicture(String dir, String filename, boolean bcapture,
                            int iconscale, int maxpixelnum, String func, String target, String logfunc)
    {
        this.dir = dir;
        this.filename = filename;
        this.bcapture = bcapture;
        this.iconscale = iconscale;
        this.maxsize = maxpixelnum;
        this.func = func;
        this.target = target;
        this.logfunc = logfunc;
		// currentState tells onRequestPermissionsResult which capture to resume.
		currentState = takePhotoState;

        print("进入TakePicture");

        // Plain concatenation, so dir must end with a separator: dir "/a/" and filename "x" give
        // "/a/x_temp.jpg" and "/a/x.jpg".
        pathtemp = dir + filename + "_temp.jpg";
        path = dir + filename + ".jpg";

        uritemp = Uri.parse("file://" + pathtemp);
        uri = Uri.parse("file://" + path);

        print(uritemp.toString());
        print(uri.toString());

        // Any positive iconscale selects CodeTakeIcon; otherwise iconscale has no effect here, and
        // both codes are processed the same way.
        if(iconscale > 0) requestcode = CodeTakeIcon;
        else requestcode = CodeTakePicture;

        if(bcapture) {
            intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
            if(mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N)
            {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CodeCameraPermission);
                    // Returns without launching; if the permission is granted,
                    // onRequestPermissionsResult rebuilds this intent, and if it is denied no
                    // activity starts and no callback is sent.
                    return;
                }else{
                    Uri imageUri = MyFileProvider.getUriForFile(mContext,mContext.getPackageName() + ".provider",new File(pathtemp));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uritemp);

            }

        } else {
            // For a pick, the returned data URI is read instead of the temp file.
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        print("启动activity");
        mContext.startActivityForResult(intent, requestcode);
    }

    /**
     * Unlike TakePicture, the whole intent is built before the permission check, so the deferred
     * launch can reuse it unchanged.
     */
    public void TakeVideo(String dir, String filename, boolean bcapture,String func, String target, String logfunc,
						  int quality, int maxsize, int maxduration)
    {
        this.dir = dir;
        this.filename = filename;
        this.bcapture = bcapture;
        this.func = func;
        this.target = target;
        this.logfunc = logfunc;
		this.maxsize = maxsize;
		// currentState lets onRequestPermissionsResult relaunch the prepared video capture intent
		// after a permission result.
		currentState  = getVideoState;

        print("进入TakePicture");

        requestcode = CodeTakeVideo;

        if(bcapture) {
			//拍摄视频
            path = dir + filename + ".mp4";
			uri = Uri.parse("file://" + path);
            intent = new Intent (MediaStore.ACTION_VIDEO_CAPTURE);
			// Extras ask the camera app for the given quality, a size limit in bytes and a
			// duration limit in seconds.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxsize);
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxduration);
			if(mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N)
            {
				Uri imageUri = MyFileProvider.getUriForFile(mContext,mContext.getPackageName() + ".provider",new File(path));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CodeCameraPermission);
                    return;
                }
            }else{
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        }

        print("启动activity");
        mContext.startActivityForResult(intent, requestcode);
    }


    /**
     * Reads the captured or picked image, downsizes it to about maxsize pixels, and writes it as
     * JPEG to path. A failure is logged and false is returned, and the caller then sends no Unity
     * callback, as for a cancel.
     */
    private boolean PostProcessImage(Intent intent)
    {
        try {
            print("拍照完成或相册选择完成。");
            InputStream stream;
            Bitmap bitmap;

            long start  = System.currentTimeMillis();

            Bitmap tempbitmap;

            // Source is the temp file for a capture or the returned URI for a pick; an undecodable
            // stream yields a null bitmap, whose getWidth throws and lands in the catch.
            if(bcapture) stream = mContext.getContentResolver().openInputStream(uritemp);
            else stream = mContext.getContentResolver().openInputStream(intent.getData());
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

			int width = bitmap.getWidth();
			int height  = bitmap.getHeight();

			tempbitmap = bitmap;
			bitmap = null;

            print("阶段1\t" + (System.currentTimeMillis() - start));
			long start2 = System.currentTimeMillis();

			// Scaling happens only above 20% over budget: with maxsize 1,000,000, a
			// 1,200,000-pixel image is kept as is.
			if(width * height > 1.2f * maxsize) {

			    // Linear shrink factor, the square root of the pixel ratio: a 4000x3000 image with
			    // maxsize 1,000,000 gives sqrt(12) ≈ 3.464.
			    float destlinearsize = (float) Math.sqrt((float) (width * height) / maxsize);
			    int destwidth;
			    int destheight;

				    // 缩放后较长的一边取 64 的倍数
				    if (width / (float) height > 1) {
						// Landscape case: 4000 / 3.464 = 1154, rounded up to 1216, then height =
						// 1216 / (4/3) + 0.5 → 912. The result can slightly exceed the budget
						// because of the rounding up.
						destwidth = (((int) (width / destlinearsize) +  63) / 64) * 64;
						destheight = (int) (destwidth / (width / (float) height) + 0.5f);
						// Guards extreme aspect ratios where the derived side would round to zero.
						if(destheight < 1) destheight = 1;
				    } else {
						// Square images take this branch, since a ratio of exactly 1 is not
						// greater than 1.
						destheight = (((int) (height / destlinearsize) +  63) / 64) * 64;
						destwidth = (int) (destheight * (width / (float) height) + 0.5f);
						if(destwidth < 1) destwidth = 1;
				    }
					
			    bitmap = Bitmap.createScaledBitmap(tempbitmap, destwidth, destheight, true);
				tempbitmap = bitmap;

                print("缩放完成 scale = " + destlinearsize);
            }else{
                print("无需缩放");
            }
            print("阶段2\t" + (System.currentTimeMillis() - start2));

            long start3 = System.currentTimeMillis();
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            // Encodes into memory first; the file is only opened once compression has succeeded.
            tempbitmap.compress(Bitmap.CompressFormat.JPEG,100,buff);

            print("阶段3\t" + (System.currentTimeMillis() - start3));

            long start4 = System.currentTimeMillis();

            File file = new File(path);
            if(!file.exists()) file.createNewFile();
            FileOutputStream fout = new FileOutputStream(file,false);
            fout.write(buff.toByteArray());
            fout.close();
            print("存图成功");

            print("阶段4\t" + (System.currentTimeMillis() - start4));

            long start5 = System.currentTimeMillis();

            print("阶段5\t" + (System.currentTimeMillis() - start5));
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        if (requestcode == CodeTakePicture) {
            if (resultcode != Activity.RESULT_OK) {
                print("取消拍照或相册选择 code= " + resultcode);
            } else {
                boolean saved = PostProcessImage(intent);

                // The temp file is deleted whether or not saving worked; the callback carries only
                // filename, without dir or extension.
                if(bcapture) (new File(pathtemp)).delete();

                if(saved) mContext.UnitySendMessage(target, func, filename);
            }
        }

        if (requestcode == CodeTakeIcon) {
            if (resultcode != Activity.RESULT_OK) {
                print("取消拍照 code= " + resultcode);
            } else {
                print("暂时没有剪裁功能");

                boolean saved = PostProcessImage(intent);
                if(bcapture) (new File(pathtemp)).delete();
                if(saved) mContext.UnitySendMessage(target, func, filename);
            }
        }

        if(requestcode == CodeClipPicture)
        {
            if (resultcode != Activity.RESULT_OK) {
                print("取消裁剪code= " + resultcode );
            }else
            {
                print("裁剪完成");
                // This branch sends the callback without processing any image.
                if(bcapture) (new File(pathtemp)).delete();



                print("将要调用" + target + "." + func );
                mContext.UnitySendMessage(target, func, filename);

                print("回调完成");


            }
        }

        if(requestcode == CodeTakeVideo)
        {
            if (resultcode != Activity.RESULT_OK) {
                print("取消拍摄或视频选择 code= " + resultcode);
            } else {
                print("拍摄或视频选择完成。");

                // Reported name defaults to filename + ".mp4", which is used for captures and when
                // the picked file's extension can't be found.
                String newfile = filename + ".mp4";

                // 回调前缀：'1' 正常，'0' 选择的文件超过大小上限
                int ispick = 49;

                if(!bcapture) {
                    //相册选择，转存视频
                    try{
                        String realname = getRealFilePath(mContext.getBaseContext(),intent.getData());

                        print("realname is " + realname);

                        int startindex = realname == null ? -1 : realname.lastIndexOf('.');

                        print("startindex is " + startindex);

                        // The copied video keeps the extension of the source file; a missing dot
                        // or a null path leaves newfile as .mp4.
                        if(startindex >= 0) newfile = filename + realname.substring(startindex);

                        InputStream stream = mContext.getContentResolver().openInputStream(intent.getData());

                        // available() is compared with maxsize as the size of the picked video; if
                        // it is over the limit, nothing is copied, but newfile is still reported
                        // with the over-limit prefix.
                        if(stream.available() > maxsize){
                            ispick = 48;
                        }else{
                            path = dir + newfile;
                            print("将要进行文件复制 path = " + path);
                            File dstfile = new File(path);
                            if(!dstfile.exists()) dstfile.createNewFile();
                            FileOutputStream fout = new FileOutputStream(dstfile,false);

                            // Copies in 100 KB chunks until read returns -1 or 0.
                            byte[] buffer = new byte[100 * 1024];
                            int l;
                            while((l = stream.read(buffer)) > 0){
                                fout.write(buffer,0,l);
                            }
                            fout.close();
                        }

                        stream.close();

                    }catch (Exception ex) { ex.printStackTrace(); }
                }

                try {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // For a capture, path is the recorded file, and for a pick it is the copy just
                    // written.
                    media.setDataSource(path);
                    Bitmap thumbnail = media.getFrameAtTime();
                    media.release();

                    print("原先宽度是" + thumbnail.getWidth());

                    // Scales so the shorter side is 256 and the aspect is kept: 1920x1080 becomes
                    // 455x256, and square frames become 256x256.
                    int realwidth = 256;
                    int realheight = 256;
                    if(thumbnail.getWidth() > thumbnail.getHeight()){
                        realwidth = (int) (256f / thumbnail.getHeight() * thumbnail.getWidth());
                    }else{
                        realheight = (int) (256f / thumbnail.getWidth() * thumbnail.getHeight());
                    }

                    thumbnail = Bitmap.createScaledBitmap(thumbnail,realwidth,realheight,true);


                    ByteArrayOutputStream buff = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.PNG,100,buff);

                    // Thumbnail sits beside the video with ".png" appended, e.g. "x.mp4.png".
                    File file = new File(path + ".png");
                    if(!file.exists()) file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file,false);
                    fout.write(buff.toByteArray());
                    fout.close();

                }catch (Exception ex ) { ex.printStackTrace(); }

                print("将要调用" + target + "." + func );
                // The int is cast to its character and prepended, giving a payload such as
                // "1x.mp4".
                mContext.UnitySendMessage(target, func,  (char) ispick + newfile);
                print("回调完成");
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        print("on request permission result , request code :  " + requestCode);
        if(requestCode == CodeCameraPermission)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(currentState == takePhotoState){
                    // Deferral only happens on target N or later, so the photo intent is always
                    // rebuilt with the provider URI for the stored pathtemp.
                    intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = MyFileProvider.getUriForFile(mContext,mContext.getPackageName() + ".provider",new File(pathtemp));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    print("启动activity");
                    mContext.startActivityForResult(intent, requestcode);
                }else if(currentState == getVideoState){
                    print("启动activity");
                    mContext.startActivityForResult(intent, requestcode);
                }
            }
        }
    }


    /**
     * Resolves a URI to a filesystem path: null for a null URI, the URI's own path when the scheme
     * is missing or file, the DATA column of the first row for content URIs, and null for any
     * other scheme, an empty result or a missing column.
     */
    public static String getRealFilePath(final Context context, final Uri uri){
        if (null == uri) return null;

        final String scheme = uri.getScheme();

        String data = null;

        if (scheme == null) data = uri.getPath();
        else if(ContentResolver.SCHEME_FILE.equals(scheme)){
            data = uri.getPath();
        }else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
            Cursor cursor = context.getContentResolver().query(uri,new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
            if(null!= cursor){
                if(cursor.moveToFirst()){
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if(index > -1){
                        data = cursor.getString(index);

                    }
                }
                cursor.close();
            }
        }

        return data;
    }


}
