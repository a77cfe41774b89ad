/*
 * Carries a crash report on after the dump file has been PUT to COS. A successful PUT stores the
 * dump's object key in the shared extras map and starts NetCoreAPI.uploadExtraFile. That call
 * answers through ExtraStateHandler, which records the state, builds the upload JSON from extras
 * and posts it to attachUrl. UploadResponseCallback turns the reply into a ResponseJSON for the
 * InitCallback. Each step adds keys that the final JSON reads, so the steps must run in this
 * order.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class CosUploadCallback implements Callback {

    /**
     * The map passed to reportCrash itself; cosFileUrl, extraFileState and, inside
     * uploadExtraFile, extraFilePath are written into it along the chain.
     */
    final Map extras;
    final NetCoreAPI api;
    final String cosFileUrl;
    final File extraFile;
    final String versionName;
    final Context context;
    final int crashType;
    final InitCallback callback;

    CosUploadCallback(NetCoreAPI api, Map extras, String cosFileUrl, Context context, File extraFile, String version, int crashType, InitCallback callback) {
        this.api = api;
        this.extras = extras;
        this.cosFileUrl = cosFileUrl;
        this.context = context;
        this.extraFile = extraFile;
        this.versionName = version;
        this.crashType = crashType;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure of the dump PUT is only logged; the chain stops here and the
        // InitCallback is not called.
        NetCoreAPI.logger.debug("/Upload.COS.Result：fail" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A response carrying x-cos-trace-id counts as a failed upload
        if (!response.isSuccessful() || response.header("x-cos-trace-id") != null) {
            NetCoreAPI.logger.debug("/Upload.COS.Result：fail"
                    + " code = " + response.code()
                    + " request id = " + response.header("x-cos-request-id")
                    + " trace-id = " + response.header("x-cos-trace-id"));
            return;
        }

        NetCoreAPI.logger.debug("/Upload.COS.Result：success");
        // Written before the extra upload starts so the attach JSON built later carries the dump's
        // object key.
        extras.put("cosFileUrl", cosFileUrl);

        //上传Extra文件
        api.uploadExtraFile(context, extraFile, extras, versionName, new ExtraStateHandler());
    }

    /**
     * Receives the extra file's state from uploadExtraFile and, whatever that state is, sends the
     * attach request.
     */
    class ExtraStateHandler implements ExtraStateCallback {

        @Override
        public void onExtraStateReady(String extraFileState) {
            // The state is either a success code JSON or an error JSON, and both are posted, so a
            // failed extra upload still leads to an attach post.
            extras.put("extraFileState",extraFileState);
            final String postUploadJSONString = JSONAPI.Json2String(JSONAPI.generatePostUploadJSON(context, crashType, extras));
            NetCoreAPI.logger.debug("/Upload.Body.JSONData：" + postUploadJSONString);

            Request postRequest = new Request.Builder()
                    .url(NetCoreAPI.attachUrl)
                    .post(FormBody.create(NetCoreAPI.MEDIA_TYPE_JSON, postUploadJSONString))
                    .build();

            // Goes through the shared client, so RetryInterceptor retries a non-2xx attach answer
            // before UploadResponseCallback sees it.
            api.mOkHttpClient
                    .newCall(postRequest)
                    .enqueue(new UploadResponseCallback(ExtraStateHandler.this));
        }

        class UploadResponseCallback implements Callback {

            final ExtraStateHandler extraStateCallback;
            UploadResponseCallback(ExtraStateHandler extraStateCallback) {
                this.extraStateCallback=extraStateCallback;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                NetCoreAPI.logger.debug("/Upload.OkHttpClient.onFailure：" + e.getMessage());
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NetCoreAPI.logger.debug("/Upload.OkHttpClient.onResponse：" + response);
                Moshi moshi = new Moshi.Builder().build();
                JsonAdapter<ResponseJSON> adapter = moshi.adapter(ResponseJSON.class);
                // The body is read and parsed whatever the HTTP status, since no isSuccessful
                // check is made here.
                ResponseJSON responseJSON= adapter.fromJson(response.body().string());
                if (responseJSON != null){
                    callback.onSuccess(responseJSON);
                }else {
                    // Moshi yields null when the body is the JSON literal null.
                    callback.onFailure("Response is null");
                }
            }
        } //END_UploadResponseCallback

    } //END_ExtraStateHandler

}
