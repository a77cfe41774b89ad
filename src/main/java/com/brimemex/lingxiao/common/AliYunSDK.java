/*
 * Wraps the OSS SDK as a singleton module that uploads files to and downloads files from a storage
 * bucket. Results are reported through unityInvokeCallback under "aliyun_upload" or
 * "aliyun_download", with a map of the object key and a result code: 0 for success, 5 for failure.
 * The call order matters: init stores the MainActivity, InitAliYunByData uses it to build the
 * client and remember the default bucket, and only then can files move. The Map overloads only
 * unpack their arguments into the typed overloads.
 */
package com.brimemex.lingxiao.common;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AliYunSDK extends SdkModuleBase {
    /**
     * Created on the first GetInstance call and shared by every caller after that.
     */
    private static AliYunSDK instance;
    /**
     * Set by init. It is needed for the application context when building the client and for all
     * LogPhone logging.
     */
    private MainActivity mContext = null;

    /**
     * Stays null until InitAliYunByData runs. UpLoadFileBucket checks for that state and
     * DownloadFile does not.
     */
    private OSS oss;
    /**
     * Default bucket that UploadFile uses. It is set by InitAliYunByData.
     */
    private String bucketName;

    public static AliYunSDK GetInstance() {
        if (null == instance) {
            instance = new AliYunSDK();
        }
        return instance;
    }

    @Override
    public void init(String className, MainActivity activity) {
        super.init(className, activity);
        Init(activity);
    }

    void Init(MainActivity context) {
        this.mContext = context;
        this._Init();
    }

    private void _Init() {

    }

    // 外部传入配置数据
    public void InitAliYunByData(Map<String, Object> data) {
        // Each value must be a String or absent. Any other type throws ClassCastException at the
        // cast.
        String accessKeyId = (String)data.get("accessKeyId");
        String secretKeyId = (String)data.get("secretKeyId");
        String endPoint = (String)data.get("endPoint");
        String bucket = (String)data.get("bucket");
        this.InitAliYunByData(accessKeyId, secretKeyId, endPoint, bucket);
    }

    public void UpLoadFileBucket(Map<String, Object> data) {
        String bucket = (String)data.get("bucket");
        String key = (String)data.get("key");
        String filePath = (String)data.get("filePath");
        this.UpLoadFileBucket(bucket, key, filePath);
    }

    public void UploadFile (Map<String, Object> data){
        String key = (String)data.get("key");
        String filePath = (String)data.get("filePath");
        this.UploadFile(key, filePath);
    }

    public void InitAliYunByData(String accessKeyId,String secretKeyId,String endPoint,  String bucket) {
        bucketName = bucket;
        // The two keys are wrapped in an STS token credential provider, which signs every request
        // this client sends.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, "");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        // Building this client replaces any earlier one, so calling this again switches the keys,
        // endpoint and default bucket for later calls.
        oss = new OSSClient(mContext.getApplicationContext(), endPoint, credentialProvider, conf);
    }
    public void UpLoadFileBucket(String bucket,String key,String filePath) {
        // An upload before initialisation is only logged. No callback is sent, so the caller gets
        // no result for it.
        if(oss == null) {
            mContext.LogPhone("阿里云未初始化就上传");
            return;
        }

        mContext.LogPhone("开始上传，filePath = " + filePath);
        PutObjectRequest put = new PutObjectRequest(bucket, key, filePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                mContext.LogPhone("currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The call returns at once, and exactly one of the two callbacks below later reports the
        // outcome.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String objectKey = request.getObjectKey();

                mContext.LogPhone("上传成功");
                Map<String, Object> parametersMap = new HashMap<>();
                parametersMap.put("key", objectKey);//key
                // The key comes from the request, so the caller can match the result to the upload
                // it started.
                parametersMap.put("result", 0);//0-成功
                unityInvokeCallback("aliyun_upload", parametersMap);
                //手动调用GC
                System.gc();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                mContext.LogPhone("上传失败");
                String objectKey = request.getObjectKey();
                Map<String, Object> parametersMap = new HashMap<>();
                parametersMap.put("key", objectKey);//key
                parametersMap.put("result", 5);//失败
                unityInvokeCallback("aliyun_upload", parametersMap);
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
            }
        });
    }

    //上传文件
    public void UploadFile(String key, String filePath) {
        // Uses the bucket stored by InitAliYunByData. Before that call bucketName is null.
        mContext.LogPhone("上传 bucketName"+bucketName);
        this.UpLoadFileBucket(bucketName, key, filePath);
    }

    /**
     * Downloads the object bucket/key to localPath in the background. Progress is logged and
     * completion is reported as "aliyun_download". The client must already exist.
     */
    public void DownloadFile(String bucket, String key, String localPath, boolean overwrite) {
        mContext.LogPhone("DownloadFile key = " + key);
        GetObjectRequest get = new GetObjectRequest(bucket, key);
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                mContext.LogPhone(" currentSize = " + currentSize + " totalSize = " + totalSize);
            }
        });
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();
                FileOutputStream f = null;
                try {
                    // The file is written at localPath; overwrite is not read, an existing file is replaced.
                    f = new FileOutputStream(localPath);
                    // Copies the object in 2048-byte chunks, e.g. a 5000-byte object is read as
                    // 2048, 2048 and 904 bytes, then -1 ends the loop.
                    byte[] buffer = new byte[2048];
                    int len;
                    try {
                        while ((len = inputStream.read(buffer)) != -1) {
                            // 处理下载的数据
                            f.write(buffer, 0, len);
                        }
                        // Both streams are closed before the success result is sent, so the file
                        // is complete when the caller reads it.
                        inputStream.close();
                        f.close();

                        Map<String, Object> parametersMap = new HashMap<>();
                        parametersMap.put("key", request.getObjectKey());//key
                        parametersMap.put("result", 0);//0-成功
                        unityInvokeCallback("aliyun_download", parametersMap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed request sends result 5 with the requested key.
                Map<String, Object> parametersMap = new HashMap<>();
                parametersMap.put("key", request.getObjectKey());//key
                parametersMap.put("result", 5);//失败
                unityInvokeCallback("aliyun_download", parametersMap);
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
            }
        });

    }

}
