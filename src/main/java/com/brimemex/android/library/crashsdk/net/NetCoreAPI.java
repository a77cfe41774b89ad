/*
 * Client for a crash service and for COS object storage, kept as a single enum instance so both
 * OkHttp clients and the COS credentials are shared. initNet fixes the endpoint URLs. initApp
 * posts device data to the start endpoint and, on a code-0 reply with COS data, stores the
 * temporary credentials, storage path and COS host. reportCrash then PUTs the dump file to that
 * host with a signed Authorization header, and CosUploadCallback continues with uploadExtraFile
 * and the attach post. The calls therefore need the order initNet, a successful initApp, then
 * reportCrash.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.crashsdk.util.CodecUtils;
import com.brimemex.android.library.crashsdk.util.CommonUtils;
import com.brimemex.android.library.crashsdk.util.ConfigLoader;
import com.brimemex.android.library.crashsdk.util.EnvFileReader;
import com.brimemex.android.library.crashsdk.util.FileUtils;
import com.brimemex.android.library.crashsdk.util.HashUtils;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.debugsdk.net.json.CosCredentialsJSON;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public enum NetCoreAPI implements CrashReporter {

    INSTANCE;

    private final static String START_PATH = "/crash/v1/start";
    /**
     * Set only by initNet; null before it, so initApp needs initNet first.
     */
    private static String startUrl;

    private final static String ATTACH_PATH = "/crash/v1/attach";
    /**
     * Package-visible because CosUploadCallback posts the final attach JSON to it.
     */
    static String attachUrl;

    private final static String TRACE_PATH = "/crash/v1/trace";
    private static String traceUrl;

    /**
     * Also used by CosUploadCallback for its upload log lines.
     */
    static Logger2 logger = Logger2.create("CrashSDK.NetCoreAPI");

    public final static MediaType MEDIA_TYPE_OCTETSTREAM = MediaType.parse("application/octet-stream");
    public final static MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * 配置 OkHttpClient
     */
    final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addNetworkInterceptor(new NetLogInterceptor())
            .addInterceptor(new RetryInterceptor(3))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSslSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();

    /**
     * Same TLS setup as mOkHttpClient but with 3-second timeouts and RetryInterceptor(1), so a
     * non-2xx answer is tried at most twice instead of the up to four tries of mOkHttpClient.
     */
    private final OkHttpClient mOkHttpTraceClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .addNetworkInterceptor(new NetLogInterceptor())
            .addInterceptor(new RetryInterceptor(1))
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
            .sslSocketFactory(createSslSocketFactory(), createTrustManager())
            .hostnameVerifier(createHostnameVerifier())
            .build();

    /**
     * Parsed from the cosCredential string of the init reply; reportCrash, uploadExtraFile and the
     * signing helpers dereference it, so they need a successful initApp first.
     */
    private CosCredentialsJSON cosCredentialsJSON;
    /**
     * Put verbatim in front of "dump" or "extraFile" in each object key, so a value "p/" gives
     * keys starting "p/dump/".
     */
    private String cosStoragePath;
    /**
     * Stays null until initApp gets both a bucket and a region; reportCrash and uploadExtraFile
     * stop while it is empty.
     */
    private String QCloudHost;

    /**
     * 配置服务器地址
     */
    public enum Net {
        NET_MAINLAND("https://log.mainland.example"),
        NET_OVERSEA("https://log.oversea.example");

        private final String URL;

        Net(String url) {
            URL = url;
        }

        public String getURL() {
            return URL;
        }
    }

    public void initNet(Net net) {
        // The app's manifest setting crashsdk.serverUrl, when present, takes the place of the net's URL.
        String baseUrl = readSetting(CrashCore.sContext, "crashsdk.serverUrl", net.getURL());
        startUrl = baseUrl + START_PATH;
        attachUrl = baseUrl + ATTACH_PATH;
        traceUrl = baseUrl + TRACE_PATH;
    }

    /**
     * A text meta-data value of the app's manifest, or the fallback when there is none.
     */
    private static String readSetting(Context context, String name, String fallback) {
        try {
            // With GET_META_DATA the application info carries the manifest meta-data Bundle, which
            // is null when the app declares none.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString gives null for a missing key or a non-text value, so both cases end
            // in the fallback.
            if (metaData != null && metaData.getString(name) != null) {
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged and also ends in the fallback.
            logger.error("/readSetting " + name + " failed, e=", e);
        }
        return fallback;
    }

    @Override
    public void initApp(Context context, final InitCallback callback) {
        PostInitJSON postInitJSON = JSONAPI.generatePostInitJSON(context);

        Request request = new Request.Builder()
                .url(startUrl)
                .post(FormBody.create(MEDIA_TYPE_JSON, JSONAPI.Json2String(postInitJSON)))
                .build();

        // Asynchronous; both callbacks run on an OkHttp worker thread, so the InitCallback is
        // called off the caller's thread.
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.warn("/Init.OkHttpClient.onFailure：" + e.getMessage());
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx answer from the init endpoint is reported through callback.
                        if (!response.isSuccessful()) {
                            callback.onFailure("/Init.Unexpected code " + response.message());
                            return;
                        }

                        // body().string() consumes the body, so it is read once and the same text
                        // is both logged and parsed.
                        String responseJSONString = response.body().string();
                        logger.debug("/Init.OkHttpClient.onResponse：" + responseJSONString);

                        Moshi moshi = new Moshi.Builder().build();
                        JsonAdapter<ResponseJSON> adapter = moshi.adapter(ResponseJSON.class);
                        ResponseJSON responseJSON = adapter.fromJson(responseJSONString);
                        // A code other than 0 in the JSON body counts as failure even for an HTTP
                        // 2xx answer, and its message goes to the callback.
                        if (responseJSON.getCode() != 0){
                            callback.onFailure(responseJSON.getMessage());
                        }else {
                            // 如果获取到cos凭证，赋值，进入reportCrash
                            String cosCredentialsString = responseJSON.getData().getCosCredential();
                            if (!TextUtils.isEmpty(cosCredentialsString)) {
                                // The credentials arrive as a JSON string inside the JSON reply
                                // and are parsed a second time into CosCredentialsJSON.
                                cosCredentialsJSON = new Moshi.Builder().build().adapter(CosCredentialsJSON.class).fromJson(cosCredentialsString);
                                logger.debug("/Init.CosCredentialString：" + responseJSON.getData().getCosCredential());

                                cosStoragePath = responseJSON.getData().getStoragePath();
                                String bucketName = responseJSON.getData().getBucketName();
                                String region = responseJSON.getData().getRegion();
                                if (bucketName != null && region != null) {
                                    // Builds the virtual-hosted COS host, e.g. bucket "b" and
                                    // region "r" give "b.cos.r.myqcloud.com"; the manifest setting
                                    // crashsdk.cosHost, when present, is the template instead.
                                    QCloudHost = readSetting(context, "crashsdk.cosHost", "${bucket}.cos.${region}.myqcloud.com")
                                            .replace("${bucket}", bucketName)
                                            .replace("${region}", region);
                                } else {
                                    logger.debug("/Init.CosConfig：NULL or ERROR.");
                                    callback.onFailure("/Init.CosConfig：NULL or ERROR.");
                                    return;
                                }
                                // onSuccess is reached only with a non-empty credential string
                                // plus both bucket and region.
                                callback.onSuccess(responseJSON);
                            }else {
                                logger.debug("/Init.CosConfig：NULL or ERROR.");
                                callback.onFailure("/Init.CosConfig：NULL or ERROR.");
                            }
                        }
                    }
                });
    }

    @Override
    public void reportCrash(final Context context, final int crashType, final File dumpFile, final File extraFile, final Map<String, Object> extras, final InitCallback callback) {
        // The first eight characters of the dump's file name become a folder of the key; a name
        // shorter than eight characters throws here.
        final String dateString = dumpFile.getName().substring(0, 8);
        final String suffixName = FileUtils.getFileExtension(dumpFile);
        // The hashed text joins app ID, device ID and the dump's file name, tying the key to this
        // device and file.
        final String hashName = HashUtils.hash(CrashCore.sUserStrategy.getAppID() + ConfigLoader.getDeviceId(context) + dumpFile.getName());

        // Kept as "1.0" when the package lookup throws.
        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            logger.error("/reportCrash getPackageInfo failed, e=",e);
            e.printStackTrace();
        }
        final String cosFileUrl = cosStoragePath
                + "dump"
                + File.separator + dateString
                + File.separator + CrashCore.sUserStrategy.getAppID()
                + File.separator + "android"
                + File.separator + crashType
                + File.separator + "2.0.0.1"
                + File.separator + version
                + File.separator + hashName + suffixName;
        // The same MD5 text goes into the Content-MD5 header and, URL-encoded, into the string to
        // sign, so the two agree.
        final String contentMd5 = CodecUtils.md5File(dumpFile);

        // Without a host from initApp nothing is sent and the InitCallback is not called.
        if (TextUtils.isEmpty(QCloudHost)) {
            logger.error("QCloudHost is null");
            return;
        }

        // Content-Length, Content-MD5 and Host must carry exactly the values used in
        // buildStringToSign, because the Authorization header lists those three as signed headers;
        // the session token belongs to the same temporary credentials.
        Headers headers = new Headers.Builder()
                .add("Host", QCloudHost)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", "" + dumpFile.length())
                .add("Content-MD5", contentMd5)
                .add("Authorization", buildAuthorization(dumpFile, contentMd5, cosFileUrl))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken())
                .build();

        // Object key appended after a slash to the virtual-hosted COS host.
        Request request = new Request.Builder()
                .url("https://" + QCloudHost + "/" + cosFileUrl)
                .headers(headers)
                .put(FormBody.create(MEDIA_TYPE_OCTETSTREAM, dumpFile))
                .build();

        // The dump PUT goes through mOkHttpClient with its retries; CosUploadCallback continues
        // with the extra file and the attach post.
        mOkHttpClient
                .newCall(request)
                .enqueue(new CosUploadCallback(this, extras, cosFileUrl, context, extraFile, version, crashType, callback));

    }

    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // An empty hostname is rejected before the platform default verifier checks the
                // session's certificate against the host.
                if (TextUtils.isEmpty(hostname))
                    return false;

                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * TLS context built on the system trust manager; if SSLContext cannot be created or
     * initialised, the stack trace is printed and null is returned.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sslSocketFactory;
    }

    private X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first X509TrustManager found is used; if there is none, the
            // IllegalStateException escapes from the client field initialisers.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }

        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 实现 Cos :Authorization
     */
    // q-sign-algorithm=sha1&q-ak=xxxxxx&q-sign-time=2;5&q-key-time=2;5&q-header-list=content-length;content-md5;host&q-url-param-list=&q-signature=xxxxxx
    private String buildAuthorization(File file, String contentMd5, String cosFileUrl) {
        // q-ak
        String q_ak = cosCredentialsJSON.getCredentials().getTmpSecretId();
        // q-sign-time q-key-time
        String q_sign_time = getKeyTime();
        // Both times are the credential's "start;expired" pair, so the signed time window equals
        // the credential's start-to-expiry window.
        String q_key_time = getKeyTime();
        // q-header-list=content-length;content-md5;host
        // q-url-param-list=
        // q-signature=xxxxxx
        return "q-sign-algorithm=sha1"
                + "&q-ak=" + q_ak
                + "&q-sign-time=" + q_sign_time
                + "&q-key-time=" + q_key_time
                + "&q-header-list=" + "content-length;content-md5;host"
                + "&q-url-param-list="
                + "&q-signature=" + computeSignature(file, contentMd5, cosFileUrl);
    }

    // SignKey derived from the temporary SecretKey and the key time
    private String decryptSecretKey() {
        // The signing key is the hex text of HMAC-SHA1 keyed by the temporary secret key over the
        // key time; it stays null when CodecUtils.hmacSha1 returns null.
        String tmpSecretKey = cosCredentialsJSON.getCredentials().getTmpSecretKey();
        byte[] bytesSignKey = CodecUtils.hmacSha1(getKeyTime(), tmpSecretKey);
        String signKey = null;
        if (bytesSignKey != null) {
            // The hex text, not the raw HMAC bytes, is what computeSignature uses as the key of
            // the second HMAC.
            signKey = new String(CodecUtils.toHexChars(bytesSignKey));
        }
        return signKey;
    }

    /**
     * Example: start time 100 and expired time 200 give "100;200".
     */
    private String getKeyTime() {
        return cosCredentialsJSON.getStartTime() + ";" + cosCredentialsJSON.getExpiredTime();
    }

    /**
     * Two-stage signature: first the signing key from the key time, then the hex HMAC-SHA1 of the
     * string to sign under that key.
     */
    private String computeSignature(File file, String contentMd5, String cosFileUrl) {
        String signKey = decryptSecretKey();
        String stringToSign = buildStringToSign(file, contentMd5, cosFileUrl);
        String signature = hmacSha1Base64(stringToSign, signKey);
        return signature;
    }

    private String buildStringToSign(File file, String contentMd5, String cosFileUrl) {
        //sha1
        String sign_algorithm = "sha1";
        String q_sign_time = getKeyTime();

        // method + "\n" + path + "\n" + params + "\n" + headers + "\n";
        String path = CodecUtils.urlDecode("/" + cosFileUrl);
        // Empty because the PUT URL carries no query parameters, matching the empty
        // q-url-param-list.
        String urlParamList = "";
        // Header names appear in the same order as q-header-list; only the MD5 value is
        // URL-encoded.
        String headerList = "content-length=" + file.length()
                + "&content-md5=" + CodecUtils.urlEncode(contentMd5)
                + "&host=" + QCloudHost;

        // Example for a 10-byte file:
        // "put\n/<key>\n\ncontent-length=10&content-md5=<md5>&host=<host>\n"; its SHA-1 hex, not
        // the text itself, goes into the string to sign.
        String bytesHttpString = "put" + "\n" + path + "\n" + urlParamList + "\n" + headerList + "\n";
        //SHA-1
        String sha1Hex = CodecUtils.bytesToHexString(CodecUtils.sha1Bytes(bytesHttpString));

        // The result has the form "sha1\n<start;expired>\n<sha1 hex>\n".
        String temp = sign_algorithm + "\n"
                + q_sign_time + "\n"
                + sha1Hex + "\n";
        return temp;
    }

    private String hmacSha1Base64(String data, String key) {
        // Returns the hex text of HMAC-SHA1 over data keyed by key, or an empty string when
        // CodecUtils.hmacSha1 returns null.
        byte[] bytesSHA1HmacBase64 = CodecUtils.hmacSha1(data, key);
        String sha1HmacBase64 = "";
        if (bytesSHA1HmacBase64 != null) {
            sha1HmacBase64 = new String(CodecUtils.toHexChars(bytesSHA1HmacBase64));
        }
        return sha1HmacBase64;
    }

    public boolean traceCrash(int state) {
        return true;
    }

    /**
     * The file passed as dumpFile is the extra file. Its state and original name come from the
     * JSON file under "envFile" in extras. Apart from an empty COS host, each early exit and each
     * upload result is reported through onExtraStateReady as a JSON string, so the attach post
     * goes ahead on errors too.
     */
    final void uploadExtraFile(final Context context, final File dumpFile, final Map<String, Object> extras, final String version, final ExtraStateCallback callback) {
        //获取env文件中的信息
        String originalName = "";
        String extraFileState = "";
        try {
            // A missing or unreadable "envFile" entry throws into the catch, leaving both values
            // empty so the first check reports an error.
            JSONObject jsonObject = EnvFileReader.readJsonFile((File) extras.get("envFile"));
            extraFileState = jsonObject.optString("extraFileState");
            originalName = jsonObject.optString("extraFileName");
        } catch (Exception e) {
            logger.error("/reportExtraFile get originalName or extraFileState failed,e=",e);
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(extraFileState)) {
            logger.error("/reportExtraFile extraFileState is null");
            callback.onExtraStateReady(CommonUtils.buildErrorJson("reportExtraFile get extraFileState failed"));
            return;
        }else if (!CommonUtils.isSuccessResponse(extraFileState)) {
            logger.debug("/reportExtraFile extraFileState is :" + extraFileState);
            callback.onExtraStateReady(extraFileState);
            return;
        }

        if (TextUtils.isEmpty(originalName)) {
            logger.error("/reportExtraFile originalName is null");
            callback.onExtraStateReady(CommonUtils.buildErrorJson("reportExtraFile get originalName failed"));
            return;
        }

        // Checked after the env values, so a missing file is only reported when the env file
        // itself is complete.
        if (dumpFile == null || !dumpFile.exists()) {
            logger.error("/ExtraFile is null or !exists");
            callback.onExtraStateReady(CommonUtils.buildErrorJson("reportExtraFile extraFile is no-existent"));
            return;
        }

        // Returns without calling onExtraStateReady, so no attach post follows.
        if (TextUtils.isEmpty(QCloudHost)) {
            logger.error("QCloudHost is null");
            return;
        }

        final String dateString = dumpFile.getName().substring(0, 8);
        final String hashName = HashUtils.hash(CrashCore.sUserStrategy.getAppID() + ConfigLoader.getDeviceId(context) + dumpFile.getName());
        final String cosFileUrl = cosStoragePath
                + "extraFile"
                + File.separator + dateString
                + File.separator + CrashCore.sUserStrategy.getAppID()
                + File.separator + "android"
                + File.separator + "2.0.0.1"
                + File.separator + version
                + File.separator + hashName
                + File.separator + originalName;
        final String contentMd5 = CodecUtils.md5File(dumpFile);

        // Headers and signature follow the same rules as the dump PUT in reportCrash.
        Headers headers = new Headers.Builder()
                .add("Host", QCloudHost)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", "" + dumpFile.length())
                .add("Content-MD5", contentMd5)
                .add("Authorization", buildAuthorization(dumpFile, contentMd5, cosFileUrl))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken())
                .build();

        Request request = new Request.Builder()
                .url("https://" + QCloudHost + "/" + cosFileUrl)
                .headers(headers)
                .put(FormBody.create(MEDIA_TYPE_OCTETSTREAM, dumpFile))
                .build();

        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.debug("/Upload.COS.Extra.Result：fail" + e.getMessage());
                        // A transport failure becomes an error JSON state, so the chain still
                        // posts the attach request.
                        callback.onExtraStateReady(CommonUtils.buildErrorJson("reportExtraFile HTTP failed:" + (e==null?"":e.getMessage())));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (!response.isSuccessful() || response.header("x-cos-trace-id") != null) {
                            logger.debug("/Upload.COS.Extra.Result：fail"
                                    + " code = " + response.code()
                                    + " request id = " + response.header("x-cos-request-id")
                                    + " trace-id = " + response.header("x-cos-trace-id"));

                            // A non-2xx answer or one carrying x-cos-trace-id is treated as
                            // failed, as for the dump PUT, and reported with its status code.
                            callback.onExtraStateReady(CommonUtils.buildErrorJson("reportExtraFile HTTP failed,code:" + (response==null?"":response.code())));
                            return;
                        }

                        logger.debug("/Upload.COS.Extra.Result：success");
                        // Stored before onExtraStateReady so the attach JSON built there carries
                        // the extra file's key.
                        extras.put("extraFilePath", cosFileUrl);
                        // buildCodeJson(1) is the state sent on success.
                        callback.onExtraStateReady(CommonUtils.buildCodeJson(1));
                    }
                });

    }

}
