/*
 * OkHttp interceptor that retries failed calls to the two log server URLs from DLogConfig.NetType
 * and passes every other host straight through. When the first attempt fails, either with an
 * unsuccessful status or with an IOException, it retries up to maxRetries times with exponential
 * waits. It tracks the count per Request in a concurrent map and returns the first successful
 * response.
 */
package com.brimemex.android.library.debugsdk.network;

import android.os.Looper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 重试拦截器
public final class RetryInterceptor implements Interceptor {
    /**
     * Counts retries after the first attempt, so there are up to maxRetries + 1 calls in total;
     * with 0 the loop never runs and an IOException is thrown.
     */
    public int maxRetries;
    //使用Map存储每个请求的重试次数，key使用Request
    private Map<Request, Integer> requestRetryCounts = new ConcurrentHashMap<>();

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    private boolean isLogHost(String host) {
        // Matches by substring: a host counts if either configured URL string contains it.
        return DLogConfig.NetType.NET_MAINLAND.getURL().contains(host)
          || DLogConfig.NetType.NET_OVERSEA.getURL().contains(host);
    }

    @Override
    public Response intercept(Chain chain) throws IOException { //chain是责任链
        Request request = chain.request(); //构建request请求
        Response response = null; //定义下最后的返回response
        if (!isLogHost(request.url().host())) {
            //非日志服务不进行重试
            return chain.proceed(request);
        }
        //启动该请求，并用try-catch捕获可能出现的网络请求过程中的异常
        try {
            response = chain.proceed(request);
            if (response.isSuccessful()) {
                return response;
            }
            // The failed response is closed so its body is released before proceeding again.
            response.close();
        } catch (IOException e) {
            DebugLogger.error(e.getLocalizedMessage());
            e.printStackTrace();
        }

        //（Http请求失败，isSuccessful()，IOException e）
        //我们启动第一次重试
        response = null;
        IOException e1 = null;//最后抛出的异常
        //第一次重试 次数为0
        requestRetryCounts.put(request, 0);

        DebugLogger.debug( "APP-RETRY start：" + request);
        while (requestRetryCounts.get(request) < maxRetries) {//当此Request重连次数小于最大重连次数
            requestRetryCounts.put(request, requestRetryCounts.get(request) + 1);//重连次数
            try {
                //如果不是主线程，等待一段时间
                if(Looper.myLooper() != Looper.getMainLooper()){
                    // Waits only off the main thread: retry n waits 2^n seconds, that is 2,000,
                    // 4,000 and 8,000 ms, and with 10 retries 1,024,000 ms before the last one.
                    Thread.sleep((long) (Math.pow(2, requestRetryCounts.get(request)) * 1000));//设置时延，第一次为2S，第二次为4S，第三次为8S
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //响应处理
            try {
                response = chain.proceed(request);//进行重连请求
                if (response.isSuccessful()) {//如果第N次响应成功，则跳出while循环，去执行response方法
                    break;
                }
                response.close();
            } catch (IOException e) {
                e1 = e;
                e.printStackTrace();
            }
            DebugLogger.debug( "APP-RETRY：" + request.hashCode());
        }
        // Removed so that finished requests do not stay in the map.
        requestRetryCounts.remove(request);
        //若重连后仍未成功，抛出最后的异常或手动创建一个IOException
        if (response == null) {
            if (e1 == null) {
                e1 = new IOException("Unknown error");
            }
            throw e1;
        }
        return response;//返回响应
    }
}
