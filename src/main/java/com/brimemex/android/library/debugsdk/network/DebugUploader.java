/*
 * Holds one shared OkHttp client and runs the SDK's HTTP calls: app launch, manual-report config,
 * user-exception reports, and uploads of files to COS followed by reports of what was uploaded.
 * setHost must run first, since every endpoint URL is derived from it. Uploads go through
 * fetchCosCredentials, which caches the token response in instance fields. A chain of small
 * callback classes then calls back into uploadToCos or uploadSingleFile and the report methods.
 * Each upload is signed with HMAC-SHA1 from the cached temporary key, over the same length, MD5
 * and host values that are sent as headers. All requests are enqueued, so results arrive on
 * OkHttp's worker threads.
 */
package com.brimemex.android.library.debugsdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.squareup.moshi.Moshi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.CosCredentialsJSON;
import com.brimemex.android.library.debugsdk.net.json.CosKeyJSON;
import com.brimemex.android.library.debugsdk.net.json.CosKeyResponse;
import com.brimemex.android.library.debugsdk.net.json.DefaultResponse;
import com.brimemex.android.library.debugsdk.net.json.DefaultResponseData;
import com.brimemex.android.library.debugsdk.net.json.InitJSON;
import com.brimemex.android.library.debugsdk.net.json.InitResponse;
import com.brimemex.android.library.debugsdk.net.json.InitResponseData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigJSON;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigResponse;
import com.brimemex.android.library.debugsdk.net.json.ManualReportData;
import com.brimemex.android.library.debugsdk.net.json.ManualReportJSON;
import com.brimemex.android.library.debugsdk.net.json.ManualReportResponse;
import com.brimemex.android.library.debugsdk.net.json.ReportExtraJSON;
import com.brimemex.android.library.debugsdk.net.json.ReportLogJSON;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionReportJson;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络逻辑实现，主要分为几个接口：
 * Init、GetCOSKey、UploadQCloud、ReportLogFile、ReportExtraFile、ReportManualFile、ReportUserException
 */
public class DebugUploader {
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static DebugUploader instance;
    private OkHttpClient httpClient;
    /**
     * The endpoint URLs are static and are all set together by setHost. Until then they are null
     * and no request can be built from them.
     */
    private static String launchUrl;
    private static String tokenUrl;
    private static String uploadLogUrl;
    private static String uploadExtraFileUrl;
    private static String reportInitUrl;
    private static String reportV2Url;
    private static String userExceptionUrl;
    /**
     * Built from the bucket and region of the last successful token response. It is used both as
     * the upload URL host and inside the signature, so both always agree. The debugsdk.server
     * setting sends the uploads to that server instead, still with this Host header.
     */
    private static String cosHost;

    /**
     * region, storagePath and bucketName are overwritten by each successful token response.
     * storagePath is package-private because the credential callbacks read it to set the model's
     * upload paths.
     */
    private String region;
    String storagePath;
    private String bucketName;
    /**
     * Cached token response. Every signing helper and the security-token header read it, so
     * uploads only work after fetchCosCredentials has succeeded at least once.
     */
    private CosCredentialsJSON cosCredentials;
    private long credentialsFetchTime; // 记录获取json的时间

    /**
     * OCTET_STREAM_TYPE is both the upload body type and the Content-Type header value; JSON_TYPE
     * is used for every launch and report body.
     */
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse(
        "application/octet-stream");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json");

    /**
     * One client serves every call. Connect, write and read each time out after 15 seconds. Only
     * TLS connection specs are listed, so OkHttp refuses plain http URLs, including a host given
     * to setHost. Certificates are checked against the system trust store, and hostnames by
     * createHostnameVerifier.
     */
    private DebugUploader() {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .addNetworkInterceptor(new LoggingInterceptor())
            .addInterceptor(new RetryInterceptor(3))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();
    }

    /**
     * Double-checked creation: the second null check inside the class lock means concurrent first
     * calls construct only one client.
     */
    public static DebugUploader getInstance() {
        if (instance == null) {
            synchronized (DebugUploader.class) {
                if (instance == null) {
                    instance = new DebugUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 调用launch接口进行初始化
     */
    public void initApp(final DLogConfig config, final Callback2<InitResponseData> callback) {

        // fromConfig may return null. In that case nothing is sent and the callback is never
        // called, so callers must not wait on it.
        InitJSON init = InitJSON.fromConfig(config, LogConstants.CommonConstants.sContext);
        if (init == null) {
            return;
        }
        final Moshi moshi = new Moshi.Builder().build();
        String initJson = moshi.adapter(InitJSON.class).toJson(init);

        DebugLogger.debug("initApp json: " + initJson);
        Request initRequest = new Request.Builder()
            .url(launchUrl)
            .post(FormBody.create(JSON_TYPE, initJson))
            .build();

        // Both callback methods run on an OkHttp worker thread, not on the caller's thread.
        httpClient.newCall(initRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means an HTTP 2xx status. The body is then parsed as InitResponse,
                // where code 0 means success and any other code hands the server's message to the
                // callback.
                if (response.isSuccessful() && response.body() != null) {
                    String jsonStr = response.body().string();
                    DebugLogger.debug("initApp response: " + jsonStr);
                    InitResponse initResp = new Moshi.Builder().build()
                        .adapter(InitResponse.class)
                        .fromJson(jsonStr);

                    if (initResp == null) {
                        callback.onFailure("response == null");

                    } else if (initResp.getCode() != 0) {
                        callback.onFailure(initResp.getMessage());

                    } else { /*成功*/
                        callback.onSuccess(initResp.getData());
                    }
                } else {
                    // A non-2xx status, for example 500, produces "/Init.Failure
                    // code=500,message=" followed by the HTTP reason phrase.
                    fail(String.format("/Init.Failure code=%d,message=%s", response.code(), response.message()));
                }

            }

            private void fail(String errMessage) {
                if (callback != null) {
                    callback.onFailure(errMessage);
                }
            }
        });
    }

    /**
     * The first call sets every URL, whatever host it gets. Later calls find the URLs non-empty
     * and change nothing, and because the fields are static this holds for the whole process.
     */
    public void setHost(String host) {
        DebugLogger.debug("host = " + host);
        if (TextUtils.isEmpty(launchUrl) ||
            TextUtils.isEmpty(tokenUrl) ||
            TextUtils.isEmpty(uploadLogUrl)) {
            // Each URL is the host followed by a fixed path, so host H gives H/debug/api/launch. A
            // host ending in a slash would therefore produce a double slash.
            launchUrl = host + "/debug/api/launch";
            tokenUrl = host + "/debug/api/token";
            uploadLogUrl = host + "/debug/api/uploadLog";
            uploadExtraFileUrl = host + "/debug/api/uploadExtraFile";
            reportInitUrl = host + "/debug/api/report/init";
            reportV2Url = host + "/debug/api/report/v2";
            userExceptionUrl = host + "/debug/api/userException/submit";
        }
    }

    private void fetchCosCredentials(final DLogConfig config, final Callback2<CosCredentialsJSON> callback) {
        // The half-hour window is 1800 * 1000 = 1,800,000 ms on the elapsedRealtime clock, which
        // keeps counting during sleep and ignores wall-clock changes. A cache hit answers
        // synchronously on the caller's thread; a miss answers later on an OkHttp thread.
        if (cosCredentials != null && SystemClock.elapsedRealtime() - credentialsFetchTime < 1800 * 1000) { // 半小时内复用已获取的秘钥
            DebugLogger.debug("cos key not expired");
            if (callback != null) {
                callback.onSuccess(cosCredentials);
            }
            return;
        }

        // 获取cos秘钥信息
        CosKeyJSON getCosKey = CosKeyJSON.fromConfig(config, LogConstants.CommonConstants.sContext);

        // HttpUrl.parse returns null for an unset or malformed token URL. Calling this before
        // setHost therefore throws here instead of reaching the callback.
        HttpUrl.Builder builder = HttpUrl.parse(tokenUrl).newBuilder()
            .addQueryParameter("appId", config.getmAppID())
            .addQueryParameter("packageName", getCosKey.getPackageName())
            .addQueryParameter("appVersion", getCosKey.getAppVersion())
            .addQueryParameter("osType", String.valueOf(1))
            .addQueryParameter("debugSdkVersion", getCosKey.getDebugSdkVersion())
            .addQueryParameter("sign", getCosKey.getSign());

        Request cosKeyRequest = new Request.Builder().url(builder.build()).get().build();
        httpClient.newCall(cosKeyRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogger.debug("getCosKey Failed: " + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String jsonStr = response.body().string();
                    DebugLogger.debug("getCosKey response: " + jsonStr);

                    Moshi moshi = new Moshi.Builder().build();
                    CosKeyResponse cosKeyResponse = moshi.adapter(CosKeyResponse.class).fromJson(jsonStr);
                    // A body that parses to null and a non-zero code both report failure without
                    // touching the cached fields.
                    if (cosKeyResponse == null) {
                        if (callback != null) {
                            callback.onFailure("GetCOSKey Failed");
                        }
                    } else if (cosKeyResponse.getCode() != 0) {
                        if (callback != null) {
                            callback.onFailure("GetCOSKey Failed," + cosKeyResponse.getMessage());
                        }
                    } else {
                        // Shared state is written here, on the OkHttp thread, before the
                        // credential string is checked. Uploads started later read these fields.
                        region = cosKeyResponse.getData().getRegion();
                        storagePath = cosKeyResponse.getData().getStoragePath();
                        bucketName = cosKeyResponse.getData().getBucketName();
                        // A null bucket or region makes replace throw NullPointerException, so
                        // both must be present in a code-0 response.
                        cosHost = "${bucket}.cos.${region}.myqcloud.com"
                            .replace("${bucket}", bucketName)
                            .replace("${region}", region);
                        String credentials = cosKeyResponse.getData().getCosCredential();
                        // An empty credential string fails the fetch even with code 0.
                        // cosCredentials keeps its previous value, although region, bucket and
                        // host have already changed.
                        if (!TextUtils.isEmpty(credentials)) {
                            cosCredentials = moshi.adapter(CosCredentialsJSON.class).fromJson(credentials);
                            if (callback != null) {
                                callback.onSuccess(cosCredentials);
                            }
                            // The timestamp is taken after the callback returns, so the reuse
                            // window starts once the caller's synchronous work is done.
                            credentialsFetchTime = SystemClock.elapsedRealtime();
                        } else {
                            if (callback != null) {
                                callback.onFailure("GetCOSKey Failed," + cosKeyResponse.getMessage());
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(String.format("/GetCOSKey.Failure code=%d,message=%s", response.code(), response.message()));
                    }
                }
            }
        });
    }

    /**
     * 获取cos秘钥后上传日志文件，成功后再上报日志文件信息
     */
    public void uploadCosFile(final DLogConfig config, final CosFileModel model, final Callback2<String> callback) {
        // The chain runs as follows: the credential fetch, then CosFileUploadCallback sets the log
        // paths, uploadToCos sends each file, CredentialsUploadCallback posts reportLogFile, and
        // UploadResultCallback returns that outcome. A failure at any step goes to callback when
        // it is non-null and stops the chain.
        fetchCosCredentials(config, new CosFileUploadCallback(this, model, callback));
    }

    /**
     * 上传额外文件到cos，成功后再上报额外文件信息
     */
    public void uploadExtraFile(final DLogConfig config, final CosFileModel model) {
        // A model that already holds an error is only logged; nothing is uploaded or reported.
        // Otherwise CosKeyReportCallback uploads every file and ReportLogCallback then calls
        // reportExtraFile.
        if (!TextUtils.isEmpty(model.getCurrentErrorMsg())) {
            DebugLogger.debug("uploadExtraFile Failed," + model.buildErrorReport());
        } else {
            fetchCosCredentials(config, new CosKeyReportCallback(this, model));
        }
    }

    /**
     * 上报已上传到cos的日志文件信息
     */
    void reportLogFile(CosFileModel model, final Callback2<String> callback) {
        // This runs only after all files are on COS. Server code 0 gives the fixed success text,
        // and any other code passes on the server's message.
        ReportLogJSON reportLog = ReportLogJSON.fromCosModel(model, LogConstants.CommonConstants.sContext);
        Moshi moshi = new Moshi.Builder().build();
        String reportLogJson = moshi.adapter(ReportLogJSON.class).toJson(reportLog);

        DebugLogger.debug("reportLogFile json: " + reportLogJson);
        Request reportLogRequest = new Request.Builder()
            .url(uploadLogUrl)
            .post(FormBody.create(JSON_TYPE, reportLogJson))
            .build();

        httpClient.newCall(reportLogRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String resultJson = response.body().string();
                    DebugLogger.debug("reportLogFile response: " + resultJson);

                    Moshi moshi = new Moshi.Builder().build();
                    DefaultResponse uploadLogResponse = moshi.adapter(DefaultResponse.class)
                        .fromJson(resultJson);
                    if (uploadLogResponse == null) {
                        callback.onFailure("response == null");

                    } else if (uploadLogResponse.getCode() != 0) { // 失败
                        callback.onFailure(uploadLogResponse.getMessage());

                    } else { // 成功
                        callback.onSuccess("reportLogFile success");
                    }
                } else {
                    fail(String.format("/ReportLogFile.Failure code=%d,message=%s", response.code(), response.message()));
                }
            }

            private void fail(String errMessage) {
                if (callback != null) {
                    callback.onFailure(errMessage);
                }
            }
        });
    }

    /**
     * 上报已上传到cos的额外文件信息
     */
    void reportExtraFile(CosFileModel model) {
        // Fire-and-forget: results, including failures, only go to the log and no caller is
        // notified.
        ReportExtraJSON reportExtra = ReportExtraJSON.fromModel(model, LogConstants.CommonConstants.sContext);

        Moshi moshi = new Moshi.Builder().build();
        String reportLogJson = moshi.adapter(ReportExtraJSON.class).toJson(reportExtra);

        DebugLogger.debug("reportExtraFile json: " + reportLogJson);
        Request reportLogRequest = new Request.Builder()
            .url(uploadExtraFileUrl)
            .post(FormBody.create(JSON_TYPE, reportLogJson))
            .build();

        httpClient.newCall(reportLogRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogger.warn("reportExtraFile error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultJson = response.body().string();
                    DebugLogger.debug("reportExtraFile response: " + resultJson);

                    Moshi moshi = new Moshi.Builder().build();
                    DefaultResponse uploadLogResponse = moshi.adapter(DefaultResponse.class)
                        .fromJson(resultJson);

                    // A null parse or a non-zero code is logged as a failure; success is silent.
                    if (uploadLogResponse == null || uploadLogResponse.getCode() != 0) {
                        DebugLogger.warn("reportExtraFile failure");
                    }
                } else {
                    DebugLogger.warn(String.format("/ReportExtraFile.Failure code=%d,message=%s", response.code(), response.message()));
                }
            }
        });
    }

    /**
     * 手动上传文件，支持使用cos和不使用cos这两种不同方式；
     */
    public void reportManualFileWithCos(final DLogConfig config, final CosFileModel cosFile,
        final Callback2<ManualReportData> callback) {
        // The manual report is always attempted. With an existing error it is sent at once,
        // without credentials or upload. Otherwise ManualReportCallback uploads only the current
        // file and reports afterwards, adding any credential or upload error to the model.
        if (!TextUtils.isEmpty(cosFile.getCurrentErrorMsg())) {
            reportManualFile(cosFile, callback); // 已有错误信息时直接上报
        } else {
            fetchCosCredentials(config, new ManualReportCallback(this, cosFile, callback));
        }
    }

    // 统一上报方式
    public void reportManualFile(CosFileModel model, final Callback2<ManualReportData> callback) {
        // Posts to the v2 report endpoint and ends both manual paths; on success the server's data
        // object reaches onSuccess.
        ManualReportJSON manualReport = ManualReportJSON.fromModel(model, LogConstants.CommonConstants.sContext);

        Moshi moshi = new Moshi.Builder().build();
        String manualReportJson = moshi.adapter(ManualReportJSON.class).toJson(manualReport);

        DebugLogger.debug("reportManualFile json: " + manualReportJson);
        Request reportLogRequest = new Request.Builder()
            .url(reportV2Url)
            .post(FormBody.create(JSON_TYPE, manualReportJson))
            .build();

        httpClient.newCall(reportLogRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogger.warn("reportManualFile error:" + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String resultJson = response.body().string();
                    DebugLogger.debug("reportManualFile response: " + resultJson);

                    Moshi moshi = new Moshi.Builder().build();
                    ManualReportResponse reportExtraResponse = moshi.adapter(ManualReportResponse.class)
                        .fromJson(resultJson);

                    // A null parse and a non-zero code share one fixed message, so the server's
                    // own message is not passed on.
                    if (reportExtraResponse == null || reportExtraResponse.getCode() != 0) { // 错误
                        if (callback != null) {
                            callback.onFailure("Report Failed.");
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(reportExtraResponse.getData());
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure(String.format("/ReportManualFile.Failure code=%d,message=%s", response.code(), response.message()));
                }
            }
        });
    }

    /*************************上报用户异常数据**********************************/
    public void reportUserException(final DLogConfig dLogConfig, final List<UserExceptionAction> actions,
        final Callback2<DefaultResponseData> callback) {
        // Builds the body from the config and the action list, then posts it. The outcome reaches
        // callback only when it is non-null.
        UserExceptionReportJson report = UserExceptionReportJson
            .fromConfig(dLogConfig, actions, LogConstants.CommonConstants.sContext);
        Moshi moshi = new Moshi.Builder().build();
        String userExceptionReportJson = moshi.adapter(UserExceptionReportJson.class).toJson(report);

        DebugLogger.debug("reportUserException json: " + userExceptionReportJson);
        Request reportLogRequest = new Request.Builder()
            .url(userExceptionUrl)
            .post(FormBody.create(JSON_TYPE, userExceptionReportJson))
            .build();

        httpClient.newCall(reportLogRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogger.warn("reportUserException error:" + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String resultJson = response.body().string();
                    DebugLogger.debug("reportUserException response: " + resultJson);

                    Moshi moshi = new Moshi.Builder().build();
                    DefaultResponse result = moshi.adapter(DefaultResponse.class).fromJson(resultJson);
                    // The return stops a failed result from also reaching onSuccess.
                    if (result == null || result.getCode() != 0) { // 错误
                        DebugLogger.warn("reportUserException failure");
                        if (callback != null) {
                            callback.onFailure("reportUserException failure");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(result.getData());
                    }
                } else if (callback != null) {
                    callback.onFailure(String.format("/ReportUserException.Failure code=%d,message=%s", response.code(), response.message()));
                }
            }
        });
    }

    /**
     * 获取手动上报策略
     */
    public boolean getManualConfig(final DLogConfig config, final Callback2<ManualConfigData> callback) {
        // Returns whether a request was sent, not whether it succeeded; the config data arrives
        // later through callback.
        ManualConfigJSON manualConfig = ManualConfigJSON
            .fromConfig(config, LogConstants.CommonConstants.sContext);
        // No request body could be built, so nothing is sent and callback is never called.
        if (manualConfig == null) {
            return false;
        }
        final Moshi moshi = new Moshi.Builder().build();
        String manualConfigJson = moshi.adapter(ManualConfigJSON.class).toJson(manualConfig);

        DebugLogger.debug("getManualConfig json: " + manualConfigJson);
        Request initRequest = new Request.Builder()
            .url(reportInitUrl)
            .post(FormBody.create(JSON_TYPE, manualConfigJson))
            .build();

        httpClient.newCall(initRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String jsonStr = response.body().string();
                    DebugLogger.debug("getManualConfig response: " + jsonStr);
                    ManualConfigResponse manualConfigResponse = new Moshi.Builder().build()
                        .adapter(ManualConfigResponse.class)
                        .fromJson(jsonStr);

                    if (manualConfigResponse == null) {
                        fail("response == null");

                    } else if (manualConfigResponse.getCode() != 0) { // 错误
                        fail(manualConfigResponse.getMessage());

                    } else {
                        if (callback != null) {
                            callback.onSuccess(manualConfigResponse.getData());
                        }
                    }
                } else {
                    fail(String.format("/ManualConfig.Failure code=%d,message=%s", response.code(), response.message()));
                }
            }

            private void fail(String errMessage) {
                if (callback != null) {
                    callback.onFailure(errMessage);
                }
            }
        });
        return true;
    }

    /**
     * 生成核心签名
     * Signature=HmacSHA1(SignatureKey, StringToSign)
     */
    private String computeSignature(File file, final String contentMd5, String path) {
        // Two HMAC-SHA1 rounds: getSignKey signs the sign time with the temporary secret key, and
        // that hex key then signs the string built by buildStringToSign.
        return signString(buildStringToSign(file, contentMd5, path), getSignKey());
    }

    // 使用系统默认的证书校验
    private X509TrustManager createTrustManager() {
        try {
            // Initialising with a null KeyStore loads the platform's default trust store. The
            // first X509 manager found is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached when the algorithm or keystore fails or no X509 manager exists. The constructor
        // then fails and no client is built.
        throw new IllegalStateException("No default X509TrustManager");
    }

    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {

                // An empty hostname is rejected outright.
                if (TextUtils.isEmpty(hostname)) {
                    return false;
                }

                // whiteDomain is empty, so contains is always false and the result is the platform
                // default verifier's. A host added to this list would be rejected.
                List<String> whiteDomain = Arrays.asList(new String[0]);
                return !whiteDomain.contains(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * 逐个上传文件到cos，全部上传完成后回调成功
     */
    void uploadToCos(final CosFileModel model, final Callback2<String> callback) {
        // Uploads the model's current file, then calls itself from the response callback for the
        // next one. Files therefore go up strictly one at a time, in model order, and each call
        // reads the current path and file afresh.
        try {
            String filePath = model.getCurrentRemotePath();
            if (TextUtils.isEmpty(filePath)) {
                callback.onFailure("cosFile url can not be empty");
                return;
            }
            // The MD5 is computed for each file and used both as the Content-MD5 header and in the
            // signature.
            String contentMd5 = CodecUtil.md5File(model.getCurrentFile());

            // Content-Length, Content-MD5 and Host are exactly the headers named in q-header-list
            // and hashed in buildStringToSign, so their values must stay in step with the
            // signature. A null cosCredentials makes this throw, and the catch below reports it.
            Headers headers = new Headers.Builder()
                .add("Host", cosHost)
                .add("Content-Type", OCTET_STREAM_TYPE.toString())
                .add("Content-Length", model.getCurrentFile().length() + "")
                .add("Content-MD5", contentMd5)
                .add("Authorization",
                    buildAuthorization(model.getCurrentFile(), contentMd5, filePath))
                .add("x-cos-security-token", cosCredentials.getCredentials().getSessionToken())
                .build();

            // The remote path follows a single slash, so a path of a/b.log gives base/a/b.log. A
            // path that already starts with a slash would produce a double slash.
            Request cosRequest = new Request.Builder()
                .url(System.getProperty("debugsdk.server", "https://" + cosHost) + "/" + filePath)
                .headers(headers)
                .put(FormBody.create(OCTET_STREAM_TYPE, model.getCurrentFile()))
                .build();

            httpClient.newCall(cosRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DebugLogger.warn("uploadQCloud failed:" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                    throws IOException {
                    // Success needs a 2xx status and no x-cos-trace-id header. A response carrying
                    // that header is treated as a failure, and its request id and trace id go into
                    // the message.
                    if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
                        // moveToNext advances the model, and resetIfFinished reports whether the
                        // list is done. With three files, the first two successes start the next
                        // upload and the third fires onSuccess with an empty string once.
                        model.moveToNext();
                        if (model.resetIfFinished()) {
                            callback.onSuccess("");
                        } else {
                            uploadToCos(model, callback);
                        }
                    } else {
                        String msg = String
                            .format("/UploadQCloud.Failure code=%d,message=%s\nrequest id=%s,trace-id=%s",
                                response.code(), response.message(),
                                response.header("x-cos-request-id"),
                                response.header("x-cos-trace-id"));
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("uploadQCloud Failed:" + e.getMessage());
            }
        }
    }

    /**
     * 上传当前文件到cos
     */
    final void uploadSingleFile(final CosFileModel model, final Callback2<String> callback) {
        // Builds the same signed PUT as uploadToCos but for the current file only. The model is
        // not advanced, and success is reported after that single upload; the manual report flow
        // uses it.
        try {
            String filePath = model.getCurrentRemotePath();
            if (TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFailure("cosFile url can not be empty");
                }
                return;
            }
            String contentMd5 = CodecUtil.md5File(model.getCurrentFile());

            Headers headers = new Headers.Builder()
                .add("Host", cosHost)
                .add("Content-Type", OCTET_STREAM_TYPE.toString())
                .add("Content-Length", model.getCurrentFile().length() + "")
                .add("Content-MD5", contentMd5)
                .add("Authorization",
                    buildAuthorization(model.getCurrentFile(), contentMd5, filePath))
                .add("x-cos-security-token", cosCredentials.getCredentials().getSessionToken())
                .build();

            Request cosRequest = new Request.Builder()
                .url(System.getProperty("debugsdk.server", "https://" + cosHost) + "/" + filePath)
                .headers(headers)
                .put(FormBody.create(OCTET_STREAM_TYPE, model.getCurrentFile()))
                .build();

            httpClient.newCall(cosRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DebugLogger.warn("uploadQCloudSingle Failed:" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                    throws IOException {
                    if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    } else {
                        String msg = String
                            .format("/UploadQCloudSingle.Failure code=%d,message=%s\nrequest id=%s,trace-id=%s",
                                response.code(), response.message(),
                                response.header("x-cos-request-id"),
                                response.header("x-cos-trace-id"));
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("uploadQCloudSingle Failed:" + e.getMessage());
            }
        }
    }

    /**
     * Builds a TLS context that uses only the system trust manager. Returns null if the context
     * cannot be created or initialised.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    /**
     * Hex of HMAC-SHA1 over the sign time, with the temporary secret key as the key argument.
     * Returns null when hashing yields no bytes.
     */
    private String getSignKey() {
        String secretKey = cosCredentials.getCredentials().getTmpSecretKey();
        byte[] signKeyBytes = CodecUtil.hmacSha1(getSignTime(), secretKey);
        String signKey = null;
        if (signKeyBytes != null) {
            signKey = new String(CodecUtil.toHexChars(signKeyBytes));
        }
        return signKey;
    }

    /**
     * 生成Authorization请求头：
     *
     * "q-sign-algorithm=sha1"
     *        + "&q-ak=" + TmpSecretId
     *        + "&q-sign-time=" + sign_time
     *        + "&q-key-time=" + sign_time
     *        + "&q-header-list=content-length;content-md5;host"
     *        + "&q-url-param-list="
     *        + "&q-signature=" + signature
     * @param file 待上传的文件
     * @param contentMd5 文件的md5值
     * @param path 文件路径
     * @return 签名信息
     */
    private String buildAuthorization(File file, final String contentMd5, String path) {
        // The same sign time fills both q-sign-time and q-key-time, and q-ak carries the temporary
        // secret id. The secret key itself only enters through the signature.
        return "q-sign-algorithm=sha1"
            + "&q-ak=" + cosCredentials.getCredentials().getTmpSecretId()
            + "&q-sign-time=" + getSignTime()
            + "&q-key-time=" + getSignTime()
            + "&q-header-list=content-length;content-md5;host"
            + "&q-url-param-list="
            + "&q-signature=" + computeSignature(file, contentMd5, path);
    }

    /**
     * Start and expiry times joined by a semicolon, so start 1000 and expiry 2800 give
     * "1000;2800". The value is rebuilt from the cache on every call.
     */
    private String getSignTime() {
        return cosCredentials.getStartTime() + ";" + cosCredentials.getExpiredTime();
    }

    /**
     * Returns the hex HMAC, or an empty string when hashing yields null, unlike getSignKey, which
     * returns null.
     */
    private String signString(String psText, String psKey) {
        byte[] signMac = CodecUtil.hmacSha1(psText, psKey);
        String result = "";
        if (signMac != null) {
            result = new String(CodecUtil.toHexChars(signMac));
        }
        return result;

    }

    /**
     * 生成stringTosign字符串，主要用以计算签名
     * StringToSign=
     *
     * sha1\n
     * sign_time\n
     * sha1(HttpString)\n
     * 其中HttpString=HttpMethod\nUriPathname\nUriParamString\nHeaderString\n
     *
     * HttpString:
     * HttpMethod:put
     * UriPathname:http请求的path部分
     * UriParamString:为空
     * HeaderString:以content-length;content-md5;host为key值
     */
    private String buildStringToSign(File file, final String contentMd5, String path) {
        // The signed path is URL-decoded and given a leading slash, so a%20b.log becomes /a b.log,
        // while the request URL keeps the encoded form.
        String decodePath = CodecUtil.urlDecode("/" + path);
        String UriParamString = "";
        // Only the MD5 is URL-encoded. Length and host go in as they are, joined with & in the
        // same order as q-header-list.
        String HeaderString = "content-length=" + file.length()
            + "&content-md5=" + CodecUtil.urlEncode(contentMd5)
            + "&host=" + cosHost;
        String HttpString = "put" + "\n"
            + decodePath + "\n"
            + UriParamString + "\n"
            + HeaderString + "\n";
        // The hex SHA-1 of HttpString is followed by a trailing newline. The empty UriParamString
        // still adds its own newline inside HttpString.
        return "sha1" + "\n"
            + getSignTime() + "\n"
            + CodecUtil.toHexString(CodecUtil.sha1(HttpString)) + "\n";
    }

}
